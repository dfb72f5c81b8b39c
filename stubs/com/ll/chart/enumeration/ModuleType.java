package com.ll.chart.enumeration;

/** Stand-in for the main chart drawn (candles), of the canvas chart engine com.ll.chart (not served by any registry). */
public enum ModuleType {
    CANDLE
}
