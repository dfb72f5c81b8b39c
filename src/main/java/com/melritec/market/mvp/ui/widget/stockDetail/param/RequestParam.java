package com.melritec.market.mvp.ui.widget.stockDetail.param;

/** A chart data request that waits for the chart's surface: the counter, the K-line type (0 intraday, 50 five days) and its data. */
public class RequestParam {
    public final String counterId;
    public final int type;
    public final String value;

    public RequestParam(String counterId, int type, String value) {
        this.counterId = counterId;
        this.type = type;
        this.value = value;
    }
}
