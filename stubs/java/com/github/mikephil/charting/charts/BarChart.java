// Stand-in for MPAndroidChart, which no registry serves: a bar chart view, one bar per entry
// over its x label, growing from the zero line.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public class BarChart extends Chart<BarData> {

    private final Paint mBarPaint = new Paint();

    public BarChart(Context context) {
        super(context);
    }

    @Override
    protected void drawEntries(Canvas canvas, List<? extends Entry> entries, int color, RectF plot,
                               int slots, float visibleSlots, float min, float scale) {
        mBarPaint.setColor(color);
        float slot = plot.width() / slots;
        float zero = plot.bottom + min * scale;
        for (Entry entry : entries) {
            if (entry.getXIndex() >= visibleSlots) {
                continue;
            }
            float left = plot.left + entry.getXIndex() * slot + slot * 0.15f;
            float top = zero - entry.getVal() * scale;
            canvas.drawRect(left, Math.min(top, zero), left + slot * 0.7f, Math.max(top, zero), mBarPaint);
        }
    }
}
