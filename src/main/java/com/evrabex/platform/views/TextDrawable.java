/*
 * Draws a single left-aligned grey 16sp line of text, centred vertically in its bounds. Its
 * intrinsic width is the measured text width, and its intrinsic height is the font's descent minus
 * ascent. Null text is kept as an empty string.
 */
package com.evrabex.platform.views;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * A line of text as a drawable, e.g. the "@organization" suffix shown at the end of a user name
 * field. Its size is the size of the text.
 */
public class TextDrawable extends Drawable {

    private static final float TEXT_SIZE_SP = 16f;

    private final String mText;
    private final Paint mPaint;

    public TextDrawable(Resources res, String text) {
        mText = text == null ? "" : text;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                res.getDisplayMetrics()));
    }

    @Override
    public void draw(Canvas canvas) {
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        // With bounds top 0 and height 40, ascent -15 and descent 5, the text is 20 high. That
        // leaves a gap of (40 - 20) / 2 = 10, and the baseline is 10 + 15 = 25.
        float baseline = getBounds().top + (getBounds().height() - (metrics.descent - metrics.ascent)) / 2f
                - metrics.ascent;
        canvas.drawText(mText, getBounds().left, baseline, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        // Rounding up keeps the drawable from being narrower than the text.
        return (int) Math.ceil(mPaint.measureText(mText));
    }

    @Override
    public int getIntrinsicHeight() {
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        return (int) Math.ceil(metrics.descent - metrics.ascent);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the colour filter act through the paint, and invalidateSelf asks the host to
        // redraw.
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
