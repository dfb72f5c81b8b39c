package com.ll.chart.render;

import chartconfig.LineChartConfig;

/** Stand-in for the time-line chart render of the canvas chart engine com.ll.chart (not served by any registry). */
public class TimeLineRender extends AbsRender<LineChartConfig> {

    public TimeLineRender(LineChartConfig config) {
        super(config);
    }
}
