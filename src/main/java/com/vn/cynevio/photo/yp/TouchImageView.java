/*
 * Shows a photo in a frame slot through its own matrix. fillSlot resets the matrix so the photo
 * covers the slot whenever the photo or the view's size changes. The gesture handlers then change
 * that same matrix with postScale and postTranslate. After each change, keepFilled shifts it back
 * so no photo edge comes inside the slot. Each touch event goes to a scale detector and a tap
 * detector before the one-finger pan is applied.
 */
package com.vn.cynevio.photo.yp;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Photo slot of the frame layouts. A new photo first fills the slot, centred; one finger pans it
 * and two fingers zoom it, never below filling the slot, so no gap shows. A tap still reaches the
 * OnClickListener.
 */
public class TouchImageView extends AppCompatImageView {
    /**
     * The one matrix shared by fitting, zoom and pan; each change reaches the view through
     * setImageMatrix.
     */
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector tapDetector;
    /**
     * fillScale is the cover scale found by fillSlot and the lowest zoom allowed; lastX and lastY
     * hold the previous touch point, so a move pans by the difference.
     */
    private float fillScale = 1f, lastX, lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float[] values = new float[9];
                matrix.getValues(values);
                // Clamps the factor so the new scale never drops below fillScale. With fillScale
                // 0.5, current scale 0.6 and a pinch factor of 0.5, the floor is 0.5 / 0.6 ≈ 0.83,
                // so the scale lands on 0.5, not 0.3. Reading MSCALE_X alone is enough because
                // this matrix is only ever scaled evenly and moved.
                float scale = Math.max(detector.getScaleFactor(), fillScale / values[Matrix.MSCALE_X]);
                matrix.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());
                keepFilled();
                return true;
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // onTouchEvent consumes every event without calling super, so a tap has to trigger
                // the click listener here.
                return performClick();
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fillSlot();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        fillSlot();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fillSlot();
    }

    // Called from the super constructor too, before the fields are set.
    private void fillSlot() {
        Drawable drawable = getDrawable();
        // matrix is still null while the super constructor runs. With no drawable, no layout yet
        // or no intrinsic size, there is nothing to fit.
        if (matrix == null || drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) return;
        int dw = drawable.getIntrinsicWidth(), dh = drawable.getIntrinsicHeight();
        // The larger ratio covers both sides. A 2000×1000 photo in a 500×500 slot gives max(0.25,
        // 0.5) = 0.5, so it shows as 1000×500 and is moved left by 250 to centre it.
        fillScale = Math.max((float) getWidth() / dw, (float) getHeight() / dh);
        matrix.setScale(fillScale, fillScale);
        matrix.postTranslate((getWidth() - dw * fillScale) / 2, (getHeight() - dh * fillScale) / 2);
        setImageMatrix(matrix);
    }

    // Moves the photo back so that it covers the whole slot.
    private void keepFilled() {
        Drawable drawable = getDrawable();
        RectF r = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(r);
        // If the left edge has moved inside, it goes back to 0; otherwise, if the right edge falls
        // short of the width, the photo moves right to meet it. Top and bottom work the same way.
        // Since the scale stays at or above fillScale, both edges on one axis cannot be inside at
        // once.
        float dx = r.left > 0 ? -r.left : r.right < getWidth() ? getWidth() - r.right : 0;
        float dy = r.top > 0 ? -r.top : r.bottom < getHeight() ? getHeight() - r.bottom : 0;
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a photo there is nothing to move, so the view keeps its default handling.
        if (getDrawable() == null) return super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        // Pans only with one finger down; with two, the scale detector drives the gesture.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            keepFilled();
        }
        // When the first finger lifts, the other one goes on as the first.
        int i = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        // Refreshed on every event, ACTION_DOWN included, so the first move measures from where
        // the finger landed, not from the last gesture.
        lastX = event.getX(i);
        lastY = event.getY(i);
        return true;
    }
}
