package com.melritec.market.mvp.ui.widget.stockDetail.param;

/** Intraday data (type 0) that came while another page was current, with the chart's scale then. */
public class MinuteDataParam extends ChartLoadParam {
    public final int chartScale;

    public MinuteDataParam(String counterId, int chartScale, String value) {
        super(counterId, 0, value);
        this.chartScale = chartScale;
    }
}
