package com.ll.chart.enumeration;

/** Stand-in for the rise/fall colouring of the canvas chart engine com.ll.chart (not served by any registry): rises drawn green or red. */
public enum UpDownMode {
    GREEN_UP,
    RED_UP
}
