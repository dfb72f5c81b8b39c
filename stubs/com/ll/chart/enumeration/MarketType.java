package com.ll.chart.enumeration;

/** Stand-in for the market whose trading hours the axis follows, of the canvas chart engine com.ll.chart (not served by any registry). */
public enum MarketType {
    HK, US, SG, CN
}
