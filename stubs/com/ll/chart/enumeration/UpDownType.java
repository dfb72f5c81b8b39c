package com.ll.chart.enumeration;

/** Stand-in for rises drawn green or red, of the canvas chart engine com.ll.chart (not served by any registry). */
public enum UpDownType {
    GREEN_UP, RED_UP
}
