/*
 * A background drawable sets the sticker's size, and a TextPaint holds the text's colour, typeface
 * and size. draw paints the background through Sticker.draw and then lays the text out with
 * StaticLayout. The text is inset by a padding of a tenth of the height on each side and centred
 * vertically. The paint keeps its old size until resizeText runs, so call it after changing the
 * text, typeface or size limits.
 */
package com.vn.cynevio.photo.yp.newstickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.vn.cynevio.photo.yp.R;

/**
 * A text drawn inside a background drawable, whose size is the sticker's size. Text sizes are in
 * sp; resizeText picks the largest size from the maximum down to the minimum at which the text
 * fits the background without breaking a word.
 */
public class TextSticker extends Sticker {
    private final Context context;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Drawable drawable;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    /**
     * Stored in pixels; the setters take sp and convert.
     */
    private float minTextSize, maxTextSize;

    public TextSticker(Context context) {
        this.context = context;
        drawable = ContextCompat.getDrawable(context, R.drawable.sticker_transparent_background);
        minTextSize = sp(6);
        maxTextSize = sp(32);
        // Until resizeText runs, the text is drawn at the largest size.
        textPaint.setTextSize(maxTextSize);
    }

    private float sp(float size) {
        // Converts sp to pixels with the device's density and font scale.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.getResources().getDisplayMetrics());
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    public String getText() {
        return text;
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    public TextSticker setDrawable(Drawable drawable) {
        // Changes the sticker's size too, since width and height come from this drawable.
        this.drawable = drawable;
        return this;
    }

    public TextSticker setText(String text) {
        this.text = text;
        return this;
    }

    public TextSticker setTextColor(int color) {
        textPaint.setColor(color);
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public TextSticker setMinTextSize(float size) {
        minTextSize = sp(size);
        return this;
    }

    public TextSticker setMaxTextSize(float size) {
        maxTextSize = sp(size);
        return this;
    }

    public TextSticker resizeText() {
        float low = minTextSize, high = maxTextSize;
        // Binary search that keeps low at or below the answer and stops once the range is 0.5 px
        // or less. With 18 px to 96 px, the first test is 57 px.
        while (high - low > 0.5f) {
            float mid = (low + high) / 2;
            if (fits(mid)) low = mid;
            else high = mid;
        }
        // Needed because fits leaves the paint at whatever size it tested last. If even the
        // minimum does not fit, the minimum is used anyway.
        textPaint.setTextSize(fits(high) ? high : low);
        return this;
    }

    private boolean fits(float size) {
        // Changes the shared paint, so the layout below measures at this size.
        textPaint.setTextSize(size);
        StaticLayout layout = layout();
        for (int i = 0; i < layout.getLineCount() - 1; i++) {
            // Every line but the last must end in whitespace; a line ending on any other character
            // means a word was split across lines.
            if (!Character.isWhitespace(text.charAt(layout.getLineEnd(i) - 1))) return false;
        }
        // The text block must fit the height left after padding at the top and bottom.
        return layout.getHeight() <= getHeight() - 2 * padding();
    }

    private int padding() {
        // Integer tenth of the height, used for all four sides; a 300 px high background gives 30
        // px.
        return getHeight() / 10;
    }

    private StaticLayout layout() {
        // Wraps to the background's width minus padding on both sides.
        return StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, getWidth() - 2 * padding()).setAlignment(alignment).build();
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws the background first, so the text lands on top of it.
        super.draw(canvas);
        StaticLayout layout = layout();
        canvas.save();
        canvas.concat(getMatrix());
        // Moves past the left padding and down by half the spare height, which centres the text
        // block vertically.
        canvas.translate(padding(), (getHeight() - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }
}
