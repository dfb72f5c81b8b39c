package com.melritec.lib.lbcharts.configure;

/**
 * Stand-in for the OpenGL chart engine's settings of one chart (com.melritec.lib.lbcharts, not served):
 * look, quote, the chart's data (JSON) or a push to merge; the callback runs once the engine took them.
 */
public class ConfigHolder {
    public int chartViewId;
    public int chartType;
    public int direction;
    public ChartsUIConfig uiConfig;
    public ChartsQuoteConfig quoteConfig;
    public String chartData;
    public String pushData;
    /** The chart id, data kinds and the extra layers (chips, K-line extras, milestones, orders) as JSON. */
    public int lbChartViewId;
    public int chartDataType;
    public int mainDataType;
    public int subDataType;
    public String cyqData;
    public String klineExtraData;
    public String companyActivityData;
    public String orderData;
    public ConfigUpdateCallback mConfigUpdateCallback;

    public interface ConfigUpdateCallback {
        void onConfigUpdate();
    }
}
