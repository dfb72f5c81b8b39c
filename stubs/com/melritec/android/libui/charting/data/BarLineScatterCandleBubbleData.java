package com.melritec.android.libui.charting.data;

import java.util.List;

/** Stand-in for the app's copy of an MPAndroidChart-style chart library (com.melritec.android.libui.charting, not served by any registry): the data of a chart with axes. */
public abstract class BarLineScatterCandleBubbleData extends ChartData {
    public BarLineScatterCandleBubbleData() {
    }

    public BarLineScatterCandleBubbleData(List<? extends DataSet<?>> dataSets) {
        super(dataSets);
    }
}
