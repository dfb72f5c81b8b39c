package com.melritec.android.libui.charting.components;

/** Stand-in for the app's copy of an MPAndroidChart-style chart library (com.melritec.android.libui.charting, not served by any registry): a y axis, left or right. */
public class YAxis extends AxisBase {

    /** The side whose axis a data set is drawn against. */
    public enum AxisDependency {
        LEFT, RIGHT
    }
}
