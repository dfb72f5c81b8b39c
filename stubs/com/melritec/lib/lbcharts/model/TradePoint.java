package com.melritec.lib.lbcharts.model;

/** Stand-in for the OpenGL chart engine's trade point (com.melritec.lib.lbcharts, not served): the member's buys and sells at a highlighted point. */
public class TradePoint {
    public Buy buy;
    public Sell sell;
    public long timestamp;
    public long begin_timestamp;
    public long end_timestamp;
}
