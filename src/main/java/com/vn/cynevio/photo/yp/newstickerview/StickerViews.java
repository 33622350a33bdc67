/*
 * Keeps a list of stickers, drawn in list order after the children, and one current sticker that
 * gestures act on. A touch-down chooses a mode: a control of the current sticker first, else the
 * topmost sticker under the finger, which becomes current and starts a drag. A second finger turns
 * a drag into a zoom. Drags and zooms rebuild the matrix from a snapshot taken when the gesture
 * started, so changes do not pile up. Each finished action goes to the listener, which is called
 * without a null check and so must be set before stickers are added or touched.
 */
package com.vn.cynevio.photo.yp.newstickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Sticker layer: draws its stickers over its children. Unless locked, the current sticker shows a
 * border, a red delete control on its first corner and a blue flip control on its second. A touch
 * on no sticker, or any touch while locked, is not taken, so the views below still get it.
 */
public class StickerViews extends FrameLayout {
    /**
     * mode holds one of these from touch-down to ACTION_UP; DELETE and FLIP record a press that
     * started on that control.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2, DELETE = 3, FLIP = 4;
    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint flipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The current sticker's matrix at the start of a drag or zoom; each move restores it and
     * applies the whole offset or scale since then.
     */
    private final Matrix downMatrix = new Matrix();
    /**
     * Both the drawn size and the hit radius of the two controls: 14 dp, for example 42 px at
     * density 3.
     */
    private final float controlRadius;
    /**
     * Greatest movement on each axis between down and up that still counts as a tap rather than a
     * drag.
     */
    private final int touchSlop;
    private OnStickerOperationListener listener;
    /**
     * lastTapped and lastTapTime remember the previous tap so the next one can be judged a double
     * tap.
     */
    private Sticker current, lastTapped;
    private boolean locked, constrained;
    private int mode = NONE;
    /**
     * downX and downY are where the drag began; downSpan is the distance between two fingers when
     * a zoom began.
     */
    private float downX, downY, downSpan;
    private long lastTapTime;

    public StickerViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        controlRadius = 14 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
        flipPaint.setColor(Color.BLUE);
    }

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        // Redraws so the border and controls appear or disappear at once.
        invalidate();
    }

    /**
     * When true, a dragged sticker's centre stays inside the view.
     */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public Sticker getCurrentSticker() {
        return current;
    }

    /**
     * Adds the sticker in the middle of the view, scaled to half of the view's extent, and makes it
     * the current one.
     */
    public void addSticker(Sticker sticker) {
        // Half of the fitting scale. In a 1000×800 view a 200×100 sticker gets min(5, 8) / 2 =
        // 2.5, so it becomes 500×250 and is moved to (250, 275) to sit in the centre. The view
        // must already be laid out, or its width and height are 0 and so is the scale.
        float scale = Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()) / 2;
        sticker.getMatrix().setScale(scale, scale);
        sticker.getMatrix().postTranslate((getWidth() - sticker.getWidth() * scale) / 2, (getHeight() - sticker.getHeight() * scale) / 2);
        stickers.add(sticker);
        current = sticker;
        invalidate();
        // Called without a null check, so the listener must already be set.
        listener.onStickerAdded(sticker);
    }

    /**
     * Puts the given sticker in the current one's place, at its position.
     */
    public boolean replace(Sticker sticker) {
        // Returns false when there is no current sticker, for example right after a delete.
        if (current == null) return false;
        // The new sticker takes the old one's placement, scale and flip; if its own size differs,
        // it covers a different area on the layer.
        sticker.getMatrix().set(current.getMatrix());
        // Keeps the same list index, so the drawing order does not change.
        stickers.set(stickers.indexOf(current), sticker);
        current = sticker;
        invalidate();
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children first, so every sticker is drawn over them; later stickers in the list are
        // drawn over earlier ones.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) sticker.draw(canvas);
        if (locked || current == null) return;
        // Controls follow the sticker's own corners, so after a flip the delete and flip controls
        // swap sides on screen.
        float[] c = current.getCorners();
        Path border = new Path();
        border.moveTo(c[0], c[1]);
        for (int i = 2; i < 8; i += 2) border.lineTo(c[i], c[i + 1]);
        border.close();
        canvas.drawPath(border, borderPaint);
        canvas.drawCircle(c[0], c[1], controlRadius, deletePaint);
        canvas.drawCircle(c[2], c[3], controlRadius, flipPaint);
    }

    /**
     * Only the current sticker's controls are checked; where the two circles overlap, delete wins
     * because it is tested first.
     */
    private int controlAt(float x, float y) {
        if (current == null) return NONE;
        float[] c = current.getCorners();
        if (Math.hypot(x - c[0], y - c[1]) <= controlRadius) return DELETE;
        return Math.hypot(x - c[2], y - c[3]) <= controlRadius ? FLIP : NONE;
    }

    private Sticker stickerAt(float x, float y) {
        // Searched from the end because the last sticker is drawn on top, so the one the user sees
        // under the finger is found.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) return stickers.get(i);
        }
        return null;
    }

    /**
     * Distance between the first two pointers; the event must hold at least two.
     */
    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while locked hands every touch to the views below.
        if (locked) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A control is checked before the stickers, so a control drawn over another
                // sticker still wins.
                mode = controlAt(x, y);
                if (mode == NONE) {
                    Sticker touched = stickerAt(x, y);
                    // Refusing ACTION_DOWN means the rest of this gesture is never delivered here,
                    // so the views below get it.
                    if (touched == null) return false;
                    current = touched;
                    mode = DRAG;
                    downMatrix.set(current.getMatrix());
                    downX = x;
                    downY = y;
                    listener.onStickerTouchedDown(current);
                    invalidate();
                }
                // Also true for a press on a control, so its ACTION_UP arrives here.
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Zoom starts only from a drag; a second finger during a control press is ignored.
                if (mode == DRAG) {
                    mode = ZOOM;
                    downSpan = span(event);
                    // A new snapshot, so the zoom starts from where the drag has left the sticker.
                    downMatrix.set(current.getMatrix());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Restores the snapshot and applies the whole offset since down. The clamp
                    // runs after the move, so the centre never leaves the view while constrained
                    // is true.
                    current.getMatrix().set(downMatrix);
                    current.getMatrix().postTranslate(x - downX, y - downY);
                    if (constrained) keepCentreInside();
                    invalidate();
                } else if (mode == ZOOM && event.getPointerCount() > 1 && downSpan > 0) {
                    float scale = span(event) / downSpan;
                    current.getMatrix().set(downMatrix);
                    // Scales about the midpoint of the first two fingers. If they were 100 px
                    // apart at the start and are now 150 px apart, the sticker is 1.5 times its
                    // size at that moment.
                    current.getMatrix().postScale(scale, scale, (x + event.getX(1)) / 2, (y + event.getY(1)) / 2);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == ZOOM) {
                    // Returning to NONE means the finger left on the glass does not drag, and the
                    // final ACTION_UP reports nothing more.
                    mode = NONE;
                    listener.onStickerZoomFinished(current);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A control acts only if the finger is still on it when lifted, so sliding off
                // cancels it.
                if (mode == DELETE && controlAt(x, y) == DELETE) {
                    Sticker deleted = current;
                    stickers.remove(deleted);
                    current = null;
                    listener.onStickerDeleted(deleted);
                } else if (mode == FLIP && controlAt(x, y) == FLIP) {
                    current.flip();
                    listener.onStickerFlipped(current);
                } else if (mode == DRAG && Math.abs(x - downX) < touchSlop && Math.abs(y - downY) < touchSlop) {
                    // A double tap needs the same sticker and a gap within the platform timeout.
                    // With a 300 ms timeout, taps at 1000 ms and 1250 ms count. lastTapped is not
                    // reset afterwards, so a third quick tap counts again.
                    boolean doubleTap = current == lastTapped && event.getEventTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout();
                    lastTapped = current;
                    lastTapTime = event.getEventTime();
                    listener.onStickerClicked(current);
                    if (doubleTap) listener.onStickerDoubleTapped(current);
                } else if (mode == DRAG) {
                    listener.onStickerDragFinished(current);
                }
                mode = NONE;
                // Redraws in every case, since a delete removes the sticker and its border.
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Clamps the sticker's centre into the view's bounds by moving the whole sticker. A centre at
     * (-30, 500) in a 1000×800 view moves by (30, 0).
     */
    private void keepCentreInside() {
        float[] centre = current.mapPoints(current.getWidth() / 2f, current.getHeight() / 2f);
        float dx = Math.min(Math.max(centre[0], 0), getWidth()) - centre[0];
        float dy = Math.min(Math.max(centre[1], 0), getHeight()) - centre[1];
        current.getMatrix().postTranslate(dx, dy);
    }
}
