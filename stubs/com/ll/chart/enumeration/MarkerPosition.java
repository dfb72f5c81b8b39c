package com.ll.chart.enumeration;

/** Stand-in for where a marker label sits, of the canvas chart engine com.ll.chart (not served by any registry): AUTO takes the half away from the touch. */
public enum MarkerPosition {
    TOP, BOTTOM, AUTO
}
