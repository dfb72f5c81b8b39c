package com.melritec.android.libui.charting.utils;

/** Stand-in for the app's copy of an MPAndroidChart-style chart library (com.melritec.android.libui.charting, not served by any registry): where a marker is drawn relative to its point, in px. */
public class MarkerOffset {
    public final float x;
    public final float y;

    public MarkerOffset(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
