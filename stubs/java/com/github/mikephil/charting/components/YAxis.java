// Stand-in for MPAndroidChart, which no registry serves: a value axis beside the plot, shown
// unless switched off.
package com.github.mikephil.charting.components;

public class YAxis {

    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
