package com.ll.chart.adapter;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import chartentry.KlineCandle;

/**
 * Stand-in for the bar data of the canvas chart engine com.ll.chart (not served by any registry):
 * the bars, their price decimals and how their times show.
 */
public class ChartAdapter {
    private final List<KlineCandle> items = new ArrayList<>();
    private int scale = 2;
    private TimeZone timeZone = TimeZone.getDefault();
    private String timeFormat = "HH:mm";
    private int timeType;

    public void setData(List<KlineCandle> data, int scale, TimeZone timeZone, String timeFormat) {
        items.clear();
        items.addAll(data);
        this.scale = scale;
        this.timeZone = timeZone;
        this.timeFormat = timeFormat;
    }

    public int getCount() {
        return items.size();
    }

    /** null for an index outside the bars. */
    public KlineCandle getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public int getScale() {
        return scale;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public int getTimeType() {
        return timeType;
    }
}
