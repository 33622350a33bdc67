package com.vn.cynevio.photo.yp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The start command's host part, not a test (see the README): copies the photos of the folder
 * given as -Dphotos into the device's Pictures folder, starts the manifest's launcher activity in
 * Robolectric and writes a PNG of its screen to target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLauncher {
    /**
     * Run as a test only so that Robolectric hosts the app; it asserts nothing.
     */
    @Test
    public void start() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // listFiles returns null for a missing or unreadable folder, so a wrong -Dphotos fails
        // here with a NullPointerException. Without the property, the working directory is used.
        for (File photo : new File(System.getProperty("photos", ".")).listFiles(File::isFile)) {
            Files.copy(photo.toPath(), new File(pictures, photo.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Context context = RuntimeEnvironment.getApplication();
        // Null when the manifest declares no launcher activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The condition is never true, so this always runs the looper for the full wait of about
        // five seconds, letting image loading finish.
        Fixtures.waitFor(() -> false);
        View screen = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the screen must have been laid out by
        // now.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + activity.getClass().getSimpleName() + " written to target/launcher.png");
    }
}
