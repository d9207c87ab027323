/*
 * Builds a full-size MPAndroidChart bar or line chart view from an x-label list and a y-value
 * array given at construction. getChart picks the builder by chart type. Each builder styles the
 * chart the same way: blank description, right axis hidden, x axis at the bottom, and a two-second
 * animation on both axes. It then wraps a data set that pairs each y value with its array index.
 * borderWidth is read only while a chart is being built, so a caller must change it before calling
 * getChart.
 */
package com.evrabex.platform.powerManagement;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;

public class ChartGenerator {
    /**
     * Index i of this list labels the entry built from yAxisValue[i].
     */
    ArrayList<String> xAxisValue;
    float[] yAxisValue;
    Context context;
    /**
     * Package-visible so a caller can change it after construction; the activity's line chart path
     * sets it to 20 before building.
     */
    float borderWidth = 10f;

    enum WiseChartType {BAR_CHART, LINE_CHART}

    public ChartGenerator(ArrayList<String> xAxisValue, float[] yAxisValue, Context context) {
        this.xAxisValue = xAxisValue;
        this.yAxisValue = yAxisValue;
        this.context = context;
    }

    /**
     * A null type matches neither branch and yields null, which is why callers check the returned
     * view before adding it.
     */
    public View getChart(WiseChartType wiseChartType, String description, int chartColor) {
        View view = null;
        if (wiseChartType == WiseChartType.BAR_CHART) {
            view = getBarChart(description, chartColor);
        } else if (wiseChartType == WiseChartType.LINE_CHART) {
            view = getLineChart(description, chartColor);
        }
        return view;
    }

    private BarChart getBarChart(String description, int chartColor) {
        BarChart bar_chart = new BarChart(context);
        // Fills the parent in both directions, matching the LinearLayout the activity adds the
        // chart to.
        bar_chart.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The chart description is left blank; the description argument becomes the data set label
        // instead.
        bar_chart.setDescription(" ");
        bar_chart.getAxisRight().setEnabled(false);
        bar_chart.animateXY(2000, 2000);
        bar_chart.setBorderWidth(borderWidth);
        XAxis xAxis = bar_chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // BarData pairs the x labels with the data set, and each entry's index selects its label.
        BarData data = new BarData(xAxisValue, getBarChartDataSet(description, chartColor));
        bar_chart.setData(data);
        // Requests a redraw so the freshly set data is drawn.
        bar_chart.invalidate();
        return bar_chart;
    }


    private LineChart getLineChart(String description, int chartColor) {
        LineChart line_chart = new LineChart(context);
        line_chart.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        line_chart.setDescription(" ");
        line_chart.getAxisRight().setEnabled(false);
        line_chart.animateXY(2000, 2000);
        line_chart.setBorderWidth(borderWidth);
        XAxis xAxis = line_chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        LineData data = new LineData(xAxisValue, getLineChartDataSet(description, chartColor));
        line_chart.setData(data);
        line_chart.invalidate();
        return line_chart;
    }

    private BarDataSet getBarChartDataSet(String description, int chartColor) {
        ArrayList<BarEntry> barEntryArrayList = new ArrayList<BarEntry>();
        // One entry per y value, with x index i; an empty array yields an empty data set. Example:
        // values {1.5, 2.0} give entries (1.5 at index 0) and (2.0 at index 1).
        for (int i = 0; i < yAxisValue.length; i++) {
            BarEntry barEntry = new BarEntry(yAxisValue[i], i);
            barEntryArrayList.add(barEntry);
        }
        // The description string becomes the data set label.
        BarDataSet barDataSet = new BarDataSet(barEntryArrayList, description);
        barDataSet.setColor(chartColor);
        return barDataSet;
    }

    private LineDataSet getLineChartDataSet(String description, int chartColor) {
        ArrayList<Entry> lineEntryArrayList = new ArrayList<Entry>();
        // Same index pairing as the bar data set: value i sits at x index i, under label i.
        for (int i = 0; i < yAxisValue.length; i++) {
            Entry lineEntry = new Entry(yAxisValue[i], i);
            lineEntryArrayList.add(lineEntry);
        }
        LineDataSet lineDataSet = new LineDataSet(lineEntryArrayList, description);
        lineDataSet.setColor(chartColor);
        return lineDataSet;
    }
}
