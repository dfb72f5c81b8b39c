package com.melritec.android.libui.charting.data;

import java.util.List;

/** Stand-in for the app's copy of an MPAndroidChart-style chart library (com.melritec.android.libui.charting, not served by any registry): bar data sets and the width of a bar (in x units). */
public class BarData extends BarLineScatterCandleBubbleData {
    private float barWidth = 0.85f;

    public BarData() {
    }

    public BarData(List<BarDataSet> dataSets) {
        super(dataSets);
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    public float getBarWidth() {
        return barWidth;
    }
}
