package com.melritec.lib.lbcharts.configure;

/** Stand-in for the OpenGL chart engine's look settings (com.melritec.lib.lbcharts, not served): size, density, colours, decimals. */
public class ChartsUIConfig {
    public int widthDp;
    public int heightDp;
    public float density;
    public float fontSize;
    public String counterId;
    public int riseColor;
    public int fallColor;
    public int precision;
    public boolean showPreMarket;
    public boolean isNeedTransaction;
    public int transactionState;
    public boolean isNeedOpenHoldCost;
    public boolean isNeedOpenOrderPoint;

    /** Room above the lines in px, and the theme (0 day, 1 night). */
    public int paddingTop;
    public int theme;

    /** Decimals of the main chart's and the sub charts' values. */
    public int mainPrecision;
    public int deputyPrecision;
    /** The indicators drawn on the bars, under them, and under a time-share (their keys). */
    public java.util.List<String> kLineMainIndicators;
    public java.util.List<String> kLineDeputyIndicators;
    public java.util.List<String> timeLineDeputyIndicators;
}
