package com.melritec.lib.lbcharts.model;

/** Stand-in for the OpenGL chart engine's intraday point (com.melritec.lib.lbcharts, not served). */
public class Minute {
    public long timestamp;
    public String price;
    public String avg_price;
    public String volume;
    public String amount;
}
