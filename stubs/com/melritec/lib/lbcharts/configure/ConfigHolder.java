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
    public ConfigUpdateCallback mConfigUpdateCallback;

    public interface ConfigUpdateCallback {
        void onConfigUpdate();
    }
}
