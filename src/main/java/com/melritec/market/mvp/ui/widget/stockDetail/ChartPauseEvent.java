package com.melritec.market.mvp.ui.widget.stockDetail;

/** Posted to pause or resume the drawing of one OpenGL chart (by its chart id). */
public class ChartPauseEvent {
    private final int chartId;
    private final boolean pause;

    public ChartPauseEvent(int chartId, boolean pause) {
        this.chartId = chartId;
        this.pause = pause;
    }

    public int getChartId() {
        return chartId;
    }

    public boolean isPause() {
        return pause;
    }
}
