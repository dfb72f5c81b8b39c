package com.ll.chart.adapter;

import com.ll.chart.ChartSettings;

/**
 * Stand-in for the minute-line adapter of the canvas chart engine com.ll.chart (not served by any registry): the
 * drawing options and the titles under the line's left and right ends (the data come from a TimelineProvider).
 */
public class TimelineAdapter {
    private ChartSettings chartSettings = new ChartSettings(0);
    private String leftTitle = "";
    private String rightTitle = "";

    public void setChartSettings(ChartSettings chartSettings) {
        this.chartSettings = chartSettings;
    }

    public void setLeftTitle(String leftTitle) {
        this.leftTitle = leftTitle;
    }

    public void setRightTitle(String rightTitle) {
        this.rightTitle = rightTitle;
    }

    public String getLeftTitle() {
        return leftTitle;
    }

    public String getRightTitle() {
        return rightTitle;
    }
}
