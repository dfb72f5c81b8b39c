package com.melritec.android.libui.charting.formatter;

import com.melritec.android.libui.charting.data.Entry;
import com.melritec.android.libui.charting.utils.ViewPortHandler;

/** Stand-in for the app's copy of an MPAndroidChart-style chart library (com.melritec.android.libui.charting, not served by any registry): the label drawn with a value. */
public interface IValueFormatter {
    CharSequence getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
