package com.melritec.lib.lbcharts.model;

/** Stand-in for the OpenGL chart engine's highlighted point (com.melritec.lib.lbcharts, not served), read from its JSON. */
public class HighLightInfo {
    public int index;
    public Minute minute;
    /** The previous close the point is drawn against. */
    public float prev_close;
    /** The highlighted bar on a K-line chart, and the one before it. */
    public Kline kline;
    public PreKline pre_kline;
    /** The member's trades at the point, when there are any. */
    public TradePoint trade_point;
}
