package com.melritec.lib.lbcharts;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melritec.lib.lbcharts.configure.ConfigHolder;
import com.melritec.lib.xgchart.XGSurfaceView;
import com.melritec.lib.xgchart.render.RenderListener;

import java.util.HashMap;
import java.util.Map;

import chart.ChartLoadListener;

/**
 * Stand-in for the OpenGL chart engine (com.melritec.lib.lbcharts, not served). It draws nothing: per
 * chart id it keeps the settings and the intraday points of the data it is given (timeshares[0].minutes),
 * merges a push into the last point, and answers the views' questions about those points.
 */
public final class ChartsLib {
    private static final ChartsLib INSTANCE = new ChartsLib();

    private final Map<Integer, Chart> charts = new HashMap<>();
    private final NativeLib nativeLib = new NativeLib();
    private final ScriptEngine scriptEngine = new ScriptEngine();

    private static final class Chart {
        ConfigHolder config;
        JSONArray minutes = new JSONArray();
        RenderListener renderListener;
        ChartLoadListener loadListener;
        String tradeDayConfig;
    }

    private ChartsLib() {
    }

    public static ChartsLib getInstance() {
        return INSTANCE;
    }

    private synchronized Chart chart(int chartViewId) {
        Chart chart = charts.get(chartViewId);
        if (chart == null) {
            chart = new Chart();
            charts.put(chartViewId, chart);
        }
        return chart;
    }

    public XGSurfaceView createSurfaceView(Context context, int chartViewId) {
        chart(chartViewId);
        return new XGSurfaceView(context);
    }

    public void setRenderListener(int chartViewId, RenderListener listener) {
        chart(chartViewId).renderListener = listener;
    }

    public void setChartLoadListener(int chartViewId, ChartLoadListener listener) {
        chart(chartViewId).loadListener = listener;
    }

    /** Takes the chart's settings: new data replaces the points, a push updates the last point. */
    public void setConfig(ConfigHolder holder) {
        Chart chart = chart(holder.chartViewId);
        chart.config = holder;
        if (holder.chartData != null) {
            JSONObject data = JSON.parseObject(holder.chartData);
            JSONArray timeshares = data == null ? null : data.getJSONArray("timeshares");
            JSONArray minutes = timeshares == null || timeshares.isEmpty() ? null : timeshares.getJSONObject(0).getJSONArray("minutes");
            chart.minutes = minutes == null ? new JSONArray() : minutes;
        }
        if (holder.pushData != null && !chart.minutes.isEmpty()) {
            JSONObject push = JSON.parseObject(holder.pushData);
            JSONObject last = chart.minutes.getJSONObject(chart.minutes.size() - 1);
            if (push != null && push.getString("last_done") != null) {
                last.put("price", push.getString("last_done"));
            }
        }
        if (holder.mConfigUpdateCallback != null) {
            holder.mConfigUpdateCallback.onConfigUpdate();
        }
    }

    /** [number of points]. */
    public int[] getDataSize(int chartViewId) {
        return new int[]{chart(chartViewId).minutes.size()};
    }

    public void prepareRender(int chartViewId) {
    }

    public void calculate(int chartViewId) {
    }

    public void requestRender(int chartViewId) {
        RenderListener listener = chart(chartViewId).renderListener;
        if (listener != null) {
            listener.onRenderDrawFrameFinished(chartViewId, false);
        }
    }

    public NativeLib getNativeLib() {
        return nativeLib;
    }

    public ScriptEngine getScriptEngine() {
        return scriptEngine;
    }

    public synchronized void release(int chartViewId, Object owner) {
        charts.remove(chartViewId);
    }

    /** The engine's questions about a chart's points, answered as JSON. */
    public final class NativeLib {
        /** {"minute": the last point}, or {} without points. */
        public String getCurrentLastDataInfo(int chartViewId) {
            JSONArray minutes = chart(chartViewId).minutes;
            JSONObject info = new JSONObject();
            if (!minutes.isEmpty()) {
                info.put("minute", minutes.getJSONObject(minutes.size() - 1));
            }
            return info.toJSONString();
        }

        /** {"index", "minute"} of the highlighted point: without a touch, the last one. */
        public String getCurrentHighlightedInfo(int chartViewId) {
            JSONArray minutes = chart(chartViewId).minutes;
            JSONObject info = new JSONObject();
            info.put("index", minutes.size() - 1);
            if (!minutes.isEmpty()) {
                info.put("minute", minutes.getJSONObject(minutes.size() - 1));
            }
            return info.toJSONString();
        }

        public void setChartsTradedayConfig(int chartViewId, String config) {
            chart(chartViewId).tradeDayConfig = config;
        }
    }

    /** The engine's indicator script interpreter: the stand-in runs no script, so a script declares no params and no lines. */
    public static final class ScriptEngine {
        /** {"params": [...], "charts": [...]} of a script (both empty here). */
        public String parseIndicatorScript(String script, String options, String language) {
            JSONObject declared = new JSONObject();
            declared.put("params", new JSONArray());
            declared.put("charts", new JSONArray());
            return declared.toJSONString();
        }
    }
}
