package com.ll.chart.drawing.timeLine;

/** Stand-in for a drawing of the time-line chart of the canvas chart engine com.ll.chart (not served by any registry). */
public class VolumeBarDrawing extends BaseTimeLineChart {
}
