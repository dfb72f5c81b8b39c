package com.melritec.lib.lbcharts.model;

/** Stand-in for the OpenGL chart engine's highlighted point (com.melritec.lib.lbcharts, not served), read from its JSON. */
public class HighLightInfo {
    public int index;
    public Minute minute;
}
