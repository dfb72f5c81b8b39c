package com.melritec.market.mvp.ui.widget.stockDetail.param;

/** Data that came for the chart before it could draw it. */
public class ChartLoadParam extends RequestParam {
    public ChartLoadParam(String counterId, int type, String value) {
        super(counterId, type, value);
    }
}
