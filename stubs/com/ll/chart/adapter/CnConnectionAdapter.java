package com.ll.chart.adapter;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import chartdata.KlinePointValue;

/**
 * Stand-in for the data of the Stock Connect capital chart of the canvas chart engine com.ll.chart
 * (not served by any registry): the base counter's points (the index, setting the x axis), the
 * source of the other counters' points and which are hidden, the minute axis (labels by slot and
 * slot count) and the value decimals.
 */
public class CnConnectionAdapter {

    /** Where the chart reads each counter's points and the counters the user hid. */
    public interface DataSource {
        List<KlinePointValue> getData(String code);

        Set<String> getHiddenCodes();
    }

    private final String code;
    private final DataSource source;
    private final List<KlinePointValue> data = new ArrayList<>();
    private int valueScale = 2;
    private SparseArray<String> timeLabels;
    private int timePointCount;
    private Runnable onChanged;

    public CnConnectionAdapter(String code, DataSource source) {
        this.code = code;
        this.source = source;
    }

    public String getCode() {
        return code;
    }

    public DataSource getSource() {
        return source;
    }

    public void setValueScale(int valueScale) {
        this.valueScale = valueScale;
    }

    public int getValueScale() {
        return valueScale;
    }

    public void setData(List<KlinePointValue> points) {
        data.clear();
        if (points != null) data.addAll(points);
        changed();
    }

    /** Older points, put before the ones held (a page loaded at the left edge). */
    public void appendData(List<KlinePointValue> points) {
        List<KlinePointValue> older = new ArrayList<>(points);
        Collections.sort(older, (a, b) -> Long.compare(a.getTimestamp(), b.getTimestamp()));
        data.addAll(0, older);
        changed();
    }

    public List<KlinePointValue> getData() {
        return data;
    }

    public SparseArray<String> getTimeLabels() {
        return timeLabels;
    }

    public void setTimeLabels(SparseArray<String> timeLabels) {
        this.timeLabels = timeLabels;
        changed();
    }

    public int getTimePointCount() {
        return timePointCount;
    }

    public void setTimePointCount(int timePointCount) {
        this.timePointCount = timePointCount;
        changed();
    }

    /** Runs on each change (the chart it is set on redraws). */
    public void setOnChanged(Runnable onChanged) {
        this.onChanged = onChanged;
    }

    private void changed() {
        if (onChanged != null) onChanged.run();
    }
}
