package com.ll.chart.enumeration;

/** Stand-in for the kind of a chart of the canvas chart engine com.ll.chart (not served by any registry). */
public enum RenderModel {
    CANDLE
}
