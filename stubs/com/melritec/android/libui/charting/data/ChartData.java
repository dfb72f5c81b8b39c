package com.melritec.android.libui.charting.data;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the app's copy of an MPAndroidChart-style chart library (com.melritec.android.libui.charting, not served by any registry): the data sets a chart draws. */
public abstract class ChartData {
    protected final List<DataSet<?>> mDataSets = new ArrayList<>();
    private boolean highlightEnabled = true;

    public ChartData() {
    }

    public ChartData(List<? extends DataSet<?>> dataSets) {
        if (dataSets != null) {
            mDataSets.addAll(dataSets);
        }
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    /** The index-th data set, null when there is none. */
    public DataSet<?> getDataSetByIndex(int index) {
        return index < 0 || index >= mDataSets.size() ? null : mDataSets.get(index);
    }

    public List<DataSet<?>> getDataSets() {
        return mDataSets;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public void setDrawValues(boolean enabled) {
        for (DataSet<?> set : mDataSets) {
            set.setDrawValues(enabled);
        }
    }
}
