package com.vn.cynevio.photo.yp.newstickerview;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/**
 * Base of image and text stickers: a drawable of its own size, placed, scaled and flipped on the
 * sticker layer by its matrix.
 */
public abstract class Sticker {
    private final Matrix matrix = new Matrix();

    public abstract Drawable getDrawable();

    /**
     * The size follows the drawable, so it changes when the drawable is swapped.
     */
    public int getWidth() {
        return getDrawable().getIntrinsicWidth();
    }

    public int getHeight() {
        return getDrawable().getIntrinsicHeight();
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        // Bounds are set on each draw, so a swapped drawable draws at its own size.
        getDrawable().setBounds(0, 0, getWidth(), getHeight());
        getDrawable().draw(canvas);
        canvas.restore();
    }

    /**
     * Maps points of the sticker's own area (x, y pairs) to the layer.
     */
    public float[] mapPoints(float... points) {
        // Maps in place: the given array is changed and returned.
        matrix.mapPoints(points);
        return points;
    }

    /**
     * The corners on the layer, in the order left-top, right-top, right-bottom, left-bottom.
     */
    public float[] getCorners() {
        return mapPoints(0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight());
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        // Testing in the sticker's own space lets the hit area follow scale and flip.
        return p[0] >= 0 && p[0] <= getWidth() && p[1] >= 0 && p[1] <= getHeight();
    }

    /**
     * Mirrors the sticker sideways about its own centre.
     */
    public void flip() {
        // preScale about the own centre mirrors the sticker in place, and its position on the
        // layer stays.
        matrix.preScale(-1, 1, getWidth() / 2f, getHeight() / 2f);
    }
}
