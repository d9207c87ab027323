/*
 * A ring-shaped progress view. setProgress clamps the value and asks for a redraw. onDraw then
 * fits the largest square inside the padding, centres it, and draws three things in it: a light
 * grey track, the primary-colour arc over it, and the percentage text. The arc colour is read from
 * the theme once, in the constructor.
 */
package com.evrabex.platform.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.evrabex.platform.utility.Utils;

/**
 * A round progress indicator: a ring filled clockwise from the top in the theme's primary colour,
 * with the percentage in the middle. Progress runs from 0 to 100.
 */
public class CircleProgress extends View {

    private static final int MAX_PROGRESS = 100;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();
    private int mProgress = 0;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both ring paints share this 8dp stroke, so the arc lies exactly on the track.
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(Color.LTGRAY);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Utils.getColorPrimary(context));
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, getResources().getDisplayMetrics()));
    }

    /**
     * @param progress 0 to 100; values outside are clamped
     */
    public void setProgress(int progress) {
        // For example, 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its outline, so insetting by half its width keeps the ring inside
        // the square.
        float inset = mTrackPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // The square is centred on the longer side: a 300 x 200 view with no padding gives size
        // 200 and left 50.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        mArcBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawOval(mArcBounds, mTrackPaint);
        // -90 degrees is the top. The sweep is 360 * progress / 100, so 25 gives a 90 degree arc.
        canvas.drawArc(mArcBounds, -90, 360f * mProgress / MAX_PROGRESS, false, mProgressPaint);
        // ascent is negative, so subtracting half of (descent + ascent) centres the glyphs
        // vertically on the ring's centre.
        float textY = mArcBounds.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(mProgress + "%", mArcBounds.centerX(), textY, mTextPaint);
    }
}
