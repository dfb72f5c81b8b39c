package com.melritec.android.libui.charting.data;

/** Stand-in for the app's copy of an MPAndroidChart-style chart library (com.melritec.android.libui.charting, not served by any registry): line data sets (none drawn by the stand-in). */
public class LineData extends BarLineScatterCandleBubbleData {
}
