package com.vn.cynevio.photo.yp.utils;

import android.content.Context;

/**
 * Camera capture helper of the editor. The editor only creates it.
 */
public class ImageCaptureManager {
    /**
     * The context is held for as long as this helper lives.
     */
    private final Context mContext;

    public ImageCaptureManager(Context mContext) {
        this.mContext = mContext;
    }
}
