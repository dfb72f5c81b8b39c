package com.melritec.android.libui.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.melritec.android.libui.charting.data.BarData;
import com.melritec.android.libui.charting.data.CombinedData;

/** Stand-in for the app's copy of an MPAndroidChart-style chart library (com.melritec.android.libui.charting, not served by any registry): bars and lines on one chart (the stand-in draws the bars). */
public class CombinedChart extends BarLineChartBase<CombinedData> {
    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected BarData getBarData() {
        return mData == null ? null : mData.getBarData();
    }
}
