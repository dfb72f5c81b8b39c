package com.ll.chart.drawing.timeLine;

/** Stand-in for the time-line chart base of the canvas chart engine com.ll.chart (not served by any registry). */
public class BaseTimeLineChart {

    public BaseTimeLineChart() {
    }
}
