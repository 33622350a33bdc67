/*
 * Robolectric tests of the sticker layer's touch handling: each test gets a fresh 400 x 400 layer
 * with one sticker, sends synthetic touch streams through dispatchTouchEvent, and checks the
 * sticker's mapped centre, corners or matrix along with the ordered listener calls, recorded by a
 * dynamic proxy.
 */
package com.vn.cynevio.photo.yp.newstickerview;

import static com.vn.cynevio.photo.yp.Fixtures.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The layer is 400 x 400; its sticker (100 x 100) is added at twice its size, from 100 to 300.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerViewsTest {
    /**
     * Listener method names in call order; onStickerAdded always comes first since the listener is
     * set before the sticker is added.
     */
    private final List<String> events = new ArrayList<>();
    private StickerViews layer;
    private Sticker sticker;

    @Before
    public void setUp() {
        layer = new StickerViews(RuntimeEnvironment.getApplication(), null);
        layer.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        layer.layout(0, 0, 400, 400);
        // The handler records the method name; add returns true, so the conditional yields null
        // either way, which every callback gets back.
        layer.setOnStickerOperationListener((StickerViews.OnStickerOperationListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{StickerViews.OnStickerOperationListener.class}, (proxy, method, args) -> events.add(method.getName()) ? null : null));
        sticker = new DrawableSticker(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        layer.addSticker(sticker);
    }

    /**
     * Returns whether the layer took the event.
     */
    private boolean send(long time, int action, float... xy) {
        return layer.dispatchTouchEvent(touch(time, action, xy));
    }

    /**
     * Down and up 10 ms apart at one point, short enough to count as a tap.
     */
    private void tap(long time, float x, float y) {
        send(time, MotionEvent.ACTION_DOWN, x, y);
        send(time + 10, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Maps the sticker's own point (50, 50), the middle of its 100 x 100 drawable, into layer
     * coordinates; it starts at (200, 200).
     */
    private float[] centre() {
        return sticker.mapPoints(50, 50);
    }

    @Test
    public void aConstrainedDragKeepsTheCentreInsideTheView() {
        assertEquals(200, centre()[0], 0.01);
        layer.setConstrained(true);
        // Dragging by (700, 50) would put the centre at (900, 250); constrained, x is clamped to
        // the layer's right edge, 400, while y = 250 lies inside and stays.
        send(0, MotionEvent.ACTION_DOWN, 200, 200);
        send(10, MotionEvent.ACTION_MOVE, 900, 250);
        send(20, MotionEvent.ACTION_UP, 900, 250);
        assertEquals(400, centre()[0], 0.01);
        assertEquals(250, centre()[1], 0.01);
        assertEquals(Arrays.asList("onStickerAdded", "onStickerTouchedDown", "onStickerDragFinished"), events);
    }

    @Test
    public void theCornerControlsFlipAndDelete() {
        float[] corners = sticker.getCorners();
        // Corner pair 2 and 3 is the flip control: a negative x scale mirrors the sticker about
        // its centre, which stays at 200.
        tap(0, corners[2], corners[3]);
        float[] values = new float[9];
        sticker.getMatrix().getValues(values);
        assertTrue(values[Matrix.MSCALE_X] < 0);
        assertEquals(200, centre()[0], 0.01);

        corners = sticker.getCorners();
        // Corners are read again because the flip changed the matrix; the corner at 0 and 1
        // deletes the sticker.
        tap(1000, corners[0], corners[1]);
        assertTrue(layer.getStickers().isEmpty());
        assertEquals(Arrays.asList("onStickerAdded", "onStickerFlipped", "onStickerDeleted"), events);
    }

    @Test
    public void touchesOffTheStickersOrWhileLockedAreNotTaken() {
        // (20, 20) lies outside the sticker's 100 to 300 square, so the down is refused; locking
        // refuses even a down on the sticker.
        assertFalse(send(0, MotionEvent.ACTION_DOWN, 20, 20));
        layer.setLocked(true);
        assertFalse(send(10, MotionEvent.ACTION_DOWN, 200, 200));
        layer.setLocked(false);
        assertTrue(send(20, MotionEvent.ACTION_DOWN, 200, 200));
    }

    @Test
    public void tapsAreClicksAndDoubleTapsAndTwoFingersZoom() {
        tap(0, 200, 200);
        // A second tap 100 ms after the first adds onStickerDoubleTapped after its own click.
        tap(100, 200, 200);
        assertEquals(Arrays.asList("onStickerAdded", "onStickerTouchedDown", "onStickerClicked",
                "onStickerTouchedDown", "onStickerClicked", "onStickerDoubleTapped"), events);

        // Fingers at 150 and 250 (span 100) spread to 100 and 300 (span 200), doubling the scale,
        // so the edge from corner 0 to corner 2 grows from 200 to 400.
        send(1000, MotionEvent.ACTION_DOWN, 150, 200);
        send(1010, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 200, 250, 200);
        send(1020, MotionEvent.ACTION_MOVE, 100, 200, 300, 200);
        send(1030, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 300, 200);
        send(1040, MotionEvent.ACTION_UP, 100, 200);
        float[] corners = sticker.getCorners();
        assertEquals(400, corners[2] - corners[0], 0.01);
        assertEquals("onStickerZoomFinished", events.get(events.size() - 1));
    }
}
