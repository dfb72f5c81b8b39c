package com.ll.chart.enumeration;

/** Stand-in for the kind of a panel of the canvas chart engine com.ll.chart (not served by any registry): the Stock Connect capital panel. */
public enum ChartModuleType {
    CN_CONNECTION_MODULE
}
