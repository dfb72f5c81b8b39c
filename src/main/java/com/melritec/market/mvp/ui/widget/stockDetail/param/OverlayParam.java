package com.melritec.market.mvp.ui.widget.stockDetail.param;

/** An overlaid stock's data, waiting for the chart. */
public class OverlayParam extends ChartLoadParam {
    public OverlayParam(String counterId, int type, String value) {
        super(counterId, type, value);
    }
}
