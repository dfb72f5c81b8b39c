package com.melritec.market.mvp.ui.widget.stockDetail.utils;

import com.melritec.common.utils.track.NewsTrackReporter;
import com.melritec.lib.lbcharts.ChartsLib;
import com.melritec.market.mvp.model.data.KLineDataCenter;

/** The chart's drawings: what the engine drew is kept per counter and K-line type, and the drawing taps are tracked. */
public final class DrawAnalytics {
    private DrawAnalytics() {
    }

    /** Keeps the shapes the engine holds for the chart as the counter's and type's. */
    public static void saveDrawShapes(int chartId, String counterId, int klineType) {
        KLineDataCenter.getInstance().putDrawShapes(counterId, klineType,
                ChartsLib.getInstance().getNativeLib().getCurrentDrawShapeConfig(chartId));
    }

    /** A shape was drawn or edited: it is kept. */
    public static void syncDrawRecord(int chartId, String counterId, int klineType) {
        saveDrawShapes(chartId, counterId, klineType);
    }

    /** A new colour or line width: the chart draws with it. */
    public static void applyDrawStyle(int chartId, String counterId) {
        ChartsLib.getInstance().requestRender(chartId);
    }

    public static void track(int chartId, String counterId) {
        trackEvent("draw", counterId);
    }

    public static void trackEvent(String action, String counterId) {
        NewsTrackReporter.INSTANCE.trackClick(counterId, action);
    }
}
