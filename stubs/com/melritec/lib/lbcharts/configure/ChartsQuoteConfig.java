package com.melritec.lib.lbcharts.configure;

/** Stand-in for the OpenGL chart engine's quote settings (com.melritec.lib.lbcharts, not served): the stock's prices the chart is drawn against. */
public class ChartsQuoteConfig {
    public String counterId;
    public double prevClose;
    public double baseOffsetPrice;
    public int tradeStatus;

    /** A stock drawn over the main one. */
    public static class OverlayStockModel {
        public String counter_id;
    }

    /** The counter's market ("HK", "US" ...). */
    public String market;
}
