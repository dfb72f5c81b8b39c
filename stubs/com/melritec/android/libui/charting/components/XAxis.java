package com.melritec.android.libui.charting.components;

/** Stand-in for the app's copy of an MPAndroidChart-style chart library (com.melritec.android.libui.charting, not served by any registry): the x axis. */
public class XAxis extends AxisBase {
}
