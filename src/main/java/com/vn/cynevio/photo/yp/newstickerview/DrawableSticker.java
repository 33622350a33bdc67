package com.vn.cynevio.photo.yp.newstickerview;

import android.graphics.drawable.Drawable;

/**
 * An image sticker: draws its drawable at the drawable's own size.
 */
public class DrawableSticker extends Sticker {
    private final Drawable drawable;

    /**
     * The drawable's intrinsic size becomes the sticker's width and height.
     */
    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }
}
