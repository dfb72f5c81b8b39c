package com.melritec.lib.lbcharts.configure;

/** Stand-in for an indicator's chart settings of the OpenGL chart engine com.melritec.lib.lbcharts (not served by any registry): type only, no member is called yet. */
public class IndicatorChartConfig {
}
