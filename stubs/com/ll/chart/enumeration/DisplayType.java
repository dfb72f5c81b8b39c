package com.ll.chart.enumeration;

/** Stand-in for the period of a candle, of the canvas chart engine com.ll.chart (not served by any registry). */
public enum DisplayType {
    oneMinute, fiveMinute, oneDay, oneWeek, oneMonth, oneYear
}
