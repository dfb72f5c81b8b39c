package com.melritec.lib.lbcharts.model;

/** Stand-in for a K-line bar of the OpenGL chart engine (com.melritec.lib.lbcharts, not served), read from its JSON (timestamp in seconds). */
public class Kline {
    public long timestamp;
    public float open;
    public float high;
    public float low;
    public float close;
    public float prev_close;
}
