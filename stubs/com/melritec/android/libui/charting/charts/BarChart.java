package com.melritec.android.libui.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.melritec.android.libui.charting.data.BarData;

/** Stand-in for the app's copy of an MPAndroidChart-style chart library (com.melritec.android.libui.charting, not served by any registry): a bar chart. */
public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected BarData getBarData() {
        return mData;
    }
}
