// Stand-in for MPAndroidChart, which no registry serves: a line chart view, the entries joined in
// x order with a dot on each.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class LineChart extends Chart<LineData> {

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(2 * density);
    }

    @Override
    protected void drawEntries(Canvas canvas, List<? extends Entry> entries, int color, RectF plot,
                               int slots, float visibleSlots, float min, float scale) {
        mLinePaint.setColor(color);
        mDotPaint.setColor(color);
        float radius = mLinePaint.getStrokeWidth() * 2;
        // The stub copies and sorts the entries by x index, so the line joins them in x order
        // whatever order they arrive in; MPAndroidChart does not sort them and expects them
        // already in ascending x order.
        List<Entry> sorted = new ArrayList<>(entries);
        sorted.sort(Comparator.comparingInt(Entry::getXIndex));
        float slot = plot.width() / slots;
        Path path = new Path();
        boolean first = true;
        for (Entry entry : sorted) {
            if (entry.getXIndex() >= visibleSlots) {
                break;
            }
            float x = plot.left + (entry.getXIndex() + 0.5f) * slot;
            float y = plot.bottom - (entry.getVal() - min) * scale;
            if (first) {
                path.moveTo(x, y);
                first = false;
            } else {
                path.lineTo(x, y);
            }
            canvas.drawCircle(x, y, radius, mDotPaint);
        }
        canvas.drawPath(path, mLinePaint);
    }
}
