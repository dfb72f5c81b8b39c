package com.melritec.lib.lbcharts.model;

/** Stand-in for the bar before a highlighted one in the OpenGL chart engine (com.melritec.lib.lbcharts, not served). */
public class PreKline {
    public float close;
}
