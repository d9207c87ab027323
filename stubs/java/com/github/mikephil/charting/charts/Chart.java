// Stand-in for MPAndroidChart, which no registry serves: the common part of its chart views, a
// plain View that keeps its data and draws it with Canvas: a framed plot with the value range on
// the left (and right) axis, the x labels, the series' legend and the description. The subclasses
// draw the entries themselves; animateXY lets them grow in over the given times.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public abstract class Chart<D extends ChartData<?>> extends View {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLegendPaint = new Paint();
    private String mDescription = "";
    private D mData;
    private float mPhaseX = 1f;
    private float mPhaseY = 1f;

    public Chart(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.LTGRAY);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(12 * density);
    }

    public void setDescription(String description) {
        mDescription = description;
        invalidate();
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public void setBorderWidth(float width) {
        mFramePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setData(D data) {
        mData = data;
        invalidate();
    }

    public void animateXY(final int xMillis, final int yMillis) {
        final int total = Math.max(xMillis, yMillis);
        if (total <= 0) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, total);
        animator.setDuration(total);
        animator.addUpdateListener(animation -> {
            float elapsed = (Float) animation.getAnimatedValue();
            mPhaseX = xMillis <= 0 ? 1f : Math.min(1f, elapsed / xMillis);
            mPhaseY = yMillis <= 0 ? 1f : Math.min(1f, elapsed / yMillis);
            invalidate();
        });
        mPhaseX = 0f;
        mPhaseY = 0f;
        animator.start();
    }

    /**
     * Draws the entries in the plot. Each x index has a slot of plot.width() / slots; a value v
     * stands at plot.bottom - (v - min) * scale, scale already multiplied by the y phase. Only
     * the entries with index < visibleSlots are drawn (x phase).
     */
    protected abstract void drawEntries(Canvas canvas, List<? extends Entry> entries, int color,
                                        RectF plot, int slots, float visibleSlots, float min, float scale);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textHeight = mTextPaint.getTextSize();
        float pad = textHeight / 2;
        List<? extends Entry> entries = mData == null ? null : mData.getDataSet().getEntries();
        if (entries == null || entries.isEmpty()) {
            canvas.drawText("No chart data available.", pad, getHeight() / 2f, mTextPaint);
            return;
        }
        List<String> xVals = mData.getXVals();
        float min = 0f;
        float max = 0f;
        int slots = xVals.size();
        for (Entry entry : entries) {
            min = Math.min(min, entry.getVal());
            max = Math.max(max, entry.getVal());
            slots = Math.max(slots, entry.getXIndex() + 1);
        }
        if (max == min) {
            max = min + 1f;
        }
        String maxLabel = String.format("%.1f", max);
        String minLabel = String.format("%.1f", min);
        float axisWidth = Math.max(mTextPaint.measureText(maxLabel), mTextPaint.measureText(minLabel)) + pad;
        boolean labelsOnTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;

        RectF plot = new RectF(pad + axisWidth, pad + (labelsOnTop ? textHeight + pad : 0),
                getWidth() - pad - (mAxisRight.isEnabled() ? axisWidth : 0),
                getHeight() - pad - 2 * textHeight - (labelsOnTop ? 0 : textHeight + pad));
        canvas.drawRect(plot, mFramePaint);

        // value range on the left axis, and on the right one when it is on
        canvas.drawText(maxLabel, pad, plot.top + textHeight, mTextPaint);
        canvas.drawText(minLabel, pad, plot.bottom, mTextPaint);
        if (mAxisRight.isEnabled()) {
            canvas.drawText(maxLabel, plot.right + pad, plot.top + textHeight, mTextPaint);
            canvas.drawText(minLabel, plot.right + pad, plot.bottom, mTextPaint);
        }

        float slot = plot.width() / slots;
        float labelY = labelsOnTop ? plot.top - pad : plot.bottom + pad + textHeight;
        for (int i = 0; i < xVals.size(); i++) {
            String label = xVals.get(i);
            float x = plot.left + (i + 0.5f) * slot - mTextPaint.measureText(label) / 2;
            canvas.drawText(label, x, labelY, mTextPaint);
        }

        int color = mData.getDataSet().getColor();
        drawEntries(canvas, entries, color, plot, slots, slots * mPhaseX, min,
                plot.height() / (max - min) * mPhaseY);

        // legend: the series' colour and label; the description at the right
        float legendY = getHeight() - pad;
        mLegendPaint.setColor(color);
        canvas.drawRect(pad, legendY - textHeight * 0.8f, pad + textHeight * 0.8f, legendY, mLegendPaint);
        canvas.drawText(mData.getDataSet().getLabel(), pad + textHeight, legendY, mTextPaint);
        canvas.drawText(mDescription, getWidth() - pad - mTextPaint.measureText(mDescription), legendY, mTextPaint);
    }
}
