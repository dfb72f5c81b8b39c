package com.ll.chart.enumeration;

/** Stand-in for the side of the y axis labels, of the canvas chart engine com.ll.chart (not served by any registry). */
public enum AxisPosition {
    LEFT, RIGHT
}
