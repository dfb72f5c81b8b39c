package com.melritec.android.libui.charting.data;

/** Stand-in for the app's copy of an MPAndroidChart-style chart library (com.melritec.android.libui.charting, not served by any registry): type only, no member is called yet. */
public abstract class BarLineScatterCandleBubbleData extends ChartData {
}
