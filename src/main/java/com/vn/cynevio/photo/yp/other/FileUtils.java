package com.vn.cynevio.photo.yp.other;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    public static final String FOLDER_NAME = "PhotoCollage";

    /**
     * Writes the bitmap as a JPEG with a new, time-based name into the app's folder under the
     * public Pictures folder. Returns the file, or null when it could not be written.
     */
    public static File saveBitmapAsFile(Bitmap bitmap) {
        // The external storage's Pictures folder is the public one, and lies under the root that
        // the manifest's FileProvider shares.
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/" + FOLDER_NAME);
        // If the folders cannot be made, opening the stream throws, and null is returned.
        dir.mkdirs();
        // The milliseconds in the name keep each save distinct, unless two saves fall in the same
        // millisecond.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // If compress reports false, null is returned as well.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }
}
