// Stand-in for MPAndroidChart, which no registry serves: the entries of one series, with the
// label the legend shows and the colour they are drawn in.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class DataSet<T extends Entry> {

    private final List<T> mEntries;
    private final String mLabel;
    private int mColor = Color.DKGRAY;

    public DataSet(List<T> entries, String label) {
        mEntries = entries;
        mLabel = label;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public List<T> getEntries() {
        return mEntries;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getColor() {
        return mColor;
    }
}
