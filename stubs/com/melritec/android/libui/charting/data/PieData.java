package com.melritec.android.libui.charting.data;

import java.util.Collections;

/** Stand-in for the app's copy of an MPAndroidChart-style chart library (com.melritec.android.libui.charting, not served by any registry): a pie's one data set. */
public class PieData extends ChartData {
    public PieData(PieDataSet dataSet) {
        super(Collections.singletonList(dataSet));
    }
}
