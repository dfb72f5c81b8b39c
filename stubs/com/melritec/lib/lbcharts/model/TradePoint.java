package com.melritec.lib.lbcharts.model;

/** Stand-in for the OpenGL chart engine's trade point (com.melritec.lib.lbcharts, not served): the member's buys and sells at a highlighted point. */
public class TradePoint {
    public Buy buy;
    public Sell sell;
}
