/*
 * Robolectric test of the zoomable photo slot: a bare 400 x 400 view gets an 800 x 400 bitmap and
 * synthetic touch streams from the shared touch helper, and its image matrix is read back after
 * each gesture to check the fit, the zoom floor, pan clamping and taps.
 */
package com.vn.cynevio.photo.yp;

import static com.vn.cynevio.photo.yp.Fixtures.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TouchImageViewTest {
    /**
     * Action bits for pointer index 1, so ACTION_POINTER_DOWN or ACTION_POINTER_UP combined with
     * this applies to the second finger.
     */
    private static final int POINTER_2 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

    private static float[] values(TouchImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    /** Two fingers on the middle line, moved from spanning one width to spanning each next one. */
    private static void pinch(TouchImageView view, long time, float... spans) {
        // Both fingers stay on y = 200, centred on x = 200, so the focus never moves; spans 360
        // then 340 put the first finger at x 20 then 30.
        view.dispatchTouchEvent(touch(time, MotionEvent.ACTION_DOWN, 200 - spans[0] / 2, 200));
        view.dispatchTouchEvent(touch(time + 10, MotionEvent.ACTION_POINTER_DOWN | POINTER_2, 200 - spans[0] / 2, 200, 200 + spans[0] / 2, 200));
        for (int i = 1; i < spans.length; i++) {
            view.dispatchTouchEvent(touch(time + 10 + 10 * i, MotionEvent.ACTION_MOVE, 200 - spans[i] / 2, 200, 200 + spans[i] / 2, 200));
        }
        float last = spans[spans.length - 1];
        view.dispatchTouchEvent(touch(time + 500, MotionEvent.ACTION_POINTER_UP | POINTER_2, 200 - last / 2, 200, 200 + last / 2, 200));
        view.dispatchTouchEvent(touch(time + 510, MotionEvent.ACTION_UP, 200 - last / 2, 200));
    }

    @Test
    public void thePhotoFillsTheSlotNeverZoomsBelowItAndATapStillClicks() {
        TouchImageView view = new TouchImageView(RuntimeEnvironment.getApplication(), null);
        view.setImageBitmap(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888));
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        // The bitmap fills rather than fits: scale 1 makes its 400 height match the slot, and the
        // extra width is centred with translate (400 - 800) / 2 = -200.
        assertEquals(1, values(view)[Matrix.MSCALE_X], 0.001);
        assertEquals(-200, values(view)[Matrix.MTRANS_X], 0.001);

        // Pinching in from 360 to 180 would shrink the photo below filling the slot, so the scale
        // must stay at 1 and no vertical gap may open.
        pinch(view, 0, 360, 340, 200, 180);
        assertEquals(1, values(view)[Matrix.MSCALE_X], 0.001);
        assertEquals(0, values(view)[Matrix.MTRANS_Y], 0.001);
        // Spreading from 200 to 380 zooms in; only a gain above 1.2 is required, not the full 1.9
        // ratio of the spans.
        pinch(view, 1000, 200, 220, 300, 380);
        assertTrue(values(view)[Matrix.MSCALE_X] > 1.2);

        view.dispatchTouchEvent(touch(2000, MotionEvent.ACTION_DOWN, 100, 100));
        view.dispatchTouchEvent(touch(2010, MotionEvent.ACTION_MOVE, 3000, 100));
        view.dispatchTouchEvent(touch(2020, MotionEvent.ACTION_UP, 3000, 100));
        // A drag of 2900 to the right is clamped so the photo's left edge stops at the slot's left
        // edge.
        assertEquals(0, values(view)[Matrix.MTRANS_X], 0.001);

        boolean[] clicked = {false};
        view.setOnClickListener(v -> clicked[0] = true);
        // Down and up at one point 50 ms apart must still reach the click listener despite the
        // view's own touch handling.
        view.dispatchTouchEvent(touch(3000, MotionEvent.ACTION_DOWN, 100, 100));
        view.dispatchTouchEvent(touch(3050, MotionEvent.ACTION_UP, 100, 100));
        assertTrue(clicked[0]);
    }
}
