// Stand-in for MPAndroidChart, which no registry serves: what a chart shows, the x labels and one
// series of entries.
package com.github.mikephil.charting.data;

import java.util.List;

public class ChartData<T extends DataSet<?>> {

    private final List<String> mXVals;
    private final T mDataSet;

    public ChartData(List<String> xVals, T dataSet) {
        mXVals = xVals;
        mDataSet = dataSet;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public T getDataSet() {
        return mDataSet;
    }
}
