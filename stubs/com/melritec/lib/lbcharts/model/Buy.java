package com.melritec.lib.lbcharts.model;

/** Stand-in for the OpenGL chart engine's buy side of a trade point (com.melritec.lib.lbcharts, not served), as formatted texts. */
public class Buy {
    public String avgPriceStr;
    public String amountStr;
    public int trade_counts;
}
