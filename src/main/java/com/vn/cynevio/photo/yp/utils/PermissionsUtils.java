package com.vn.cynevio.photo.yp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionsUtils {
    /**
     * Request code passed to requestPermissions; the activity's permission result callback
     * receives it and matches this request by it.
     */
    public static final int REQUEST_WRITE_STORAGE = 1;

    /**
     * True when the storage write permission is granted. Otherwise it asks for it and returns
     * false, so the caller saves nothing this time.
     */
    public static boolean checkWriteStoragePermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request runs asynchronously. The user's answer arrives later in that callback, never
        // in this call.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
        return false;
    }
}
