package com.vn.cynevio.photo.yp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.vn.cynevio.photo.yp.actiivity.FramePhotoEditActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Test photos in the device's Pictures folder, the editor opened on them as the picker opens it,
 * clicks and touches.
 */
public class Fixtures {
    /**
     * Writes a solid-colour JPEG of the given size into Pictures, replacing any file of that name.
     * Returns its absolute path.
     */
    public static String photo(String name, int width, int height, int color) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs returns false when the folder already exists, and that is not treated as an
        // error.
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG is lossy, so pixel colours read back only approximately.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getAbsolutePath();
    }

    /** The editor on count landscape photos (60 x 40). */
    public static FramePhotoEditActivity editor(int count) throws IOException {
        // Images_Uri is static and outlives each editor, so clearing it keeps paths from earlier
        // tests out.
        AppHelper.Images_Uri.clear();
        // The product wraps around in int arithmetic; each photo simply gets some colour of its
        // own.
        for (int i = 0; i < count; i++) AppHelper.Images_Uri.add(photo("p" + i + ".jpg", 60, 40, 0xFF102030 * (i + 1)));
        // setup() takes the activity through resume and makes it visible, so the editor reads
        // Images_Uri as the picker would leave it.
        return Robolectric.buildActivity(FramePhotoEditActivity.class).setup().get();
    }

    public static void click(View view) {
        view.performClick();
        // Idling the main looper runs whatever the click posted, so the caller sees its effects at
        // once.
        shadowOf(getMainLooper()).idle();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Runs the main looper until the condition holds, for background work such as Glide's. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds, before giving up.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more, so a timeout returns false and a late success still returns true.
        return condition.getAsBoolean();
    }

    /** A touch event of one or more fingers, given as x, y pairs; the pointer's index is in action. */
    public static MotionEvent touch(long time, int action, float... xy) {
        // An odd trailing coordinate has no partner and is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Ids run 0, 1, ... in order, so each finger's id equals its index.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time is always 0. Meta and button state are 0, x and y precision 1, and device id,
        // edge flags and flags are 0.
        return MotionEvent.obtain(0, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }
}
