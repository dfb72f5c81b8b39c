package com.ll.chart.enumeration;

/** Stand-in for how the chart fills its width (paging), of the canvas chart engine com.ll.chart (not served by any registry). */
public enum DataDisplayType {
    PAGING
}
