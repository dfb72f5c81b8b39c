package com.melritec.market.mvp.ui.widget.stockDetail.utils;

import com.melritec.core.uitls.LogUtils;

/** The chart's log lines for one business tag and counter ("TimeLineBiz", counterId): steps and errors. */
public final class StockDetailLog {
    private final String tag;
    private final String counterId;

    private StockDetailLog(String tag, String counterId) {
        this.tag = tag;
        this.counterId = counterId;
    }

    public static StockDetailLog of(String tag, String counterId) {
        return new StockDetailLog(tag, counterId);
    }

    public void d(Object step) {
        LogUtils.d(tag, counterId, step);
    }

    public void e(String message) {
        LogUtils.error(tag, counterId, message);
    }
}
