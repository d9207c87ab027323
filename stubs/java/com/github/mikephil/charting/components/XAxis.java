// Stand-in for MPAndroidChart, which no registry serves: where a chart writes its x labels.
package com.github.mikephil.charting.components;

public class XAxis {

    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition mPosition = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }
}
