package com.ll.chart;

/**
 * Stand-in for the drawing options of the canvas chart engine com.ll.chart (not served by any registry): bit flags of
 * what a chart draws beside its data.
 */
public class ChartSettings {
    /** The member's cost line (ChartModule.getCostLine). */
    public static final int OPTION_COST_LINE = 1;

    private final int chartOption;

    public ChartSettings(int chartOption) {
        this.chartOption = chartOption;
    }

    public int getChartOption() {
        return chartOption;
    }
}
