package com.melritec.lib.lbcharts;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melritec.lib.lbcharts.configure.ChartsUIConfig;
import com.melritec.lib.lbcharts.configure.ConfigHolder;
import com.melritec.lib.xgchart.XGSurfaceView;
import com.melritec.lib.xgchart.render.RenderListener;

import java.util.HashMap;
import java.util.Map;

import chart.ChartLoadListener;

/**
 * Stand-in for the OpenGL chart engine (com.melritec.lib.lbcharts, not served). It draws nothing: per
 * chart id it keeps the settings and the intraday points (timeshares[0].minutes) or the bars (klines) of the
 * data it is given (or the lines of a chart of lines over time), merges a push into the last point, and answers the
 * views' questions about those points.
 */
public final class ChartsLib {
    private static final ChartsLib INSTANCE = new ChartsLib();

    private final Map<Integer, Chart> charts = new HashMap<>();
    private final NativeLib nativeLib = new NativeLib();
    private final ScriptEngine scriptEngine = new ScriptEngine();

    private static final class Chart {
        ConfigHolder config;
        JSONArray minutes = new JSONArray();
        JSONArray klines = new JSONArray();
        RenderListener renderListener;
        ChartsUIConfig uiConfig;
        ChartLoadListener loadListener;
        String tradeDayConfig;
        /** A chart of lines over time: {"data": [{title, color, data, y_axis}], "timestamp": {title, format, data}}. */
        JSONObject lines;
        XGSurfaceView view;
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
        return new XGSurfaceView(context, chartViewId);
    }

    /** The chart's surface is up: its render listener hears it (the engine's render thread starts). */
    public void onSurfaceCreated(int chartViewId) {
        RenderListener listener = chart(chartViewId).renderListener;
        if (listener != null) {
            listener.onRenderInited(chartViewId);
        }
    }

    public void onSurfaceChanged(int chartViewId, int width, int height) {
        RenderListener listener = chart(chartViewId).renderListener;
        if (listener != null) {
            listener.onSurfaceChanged(width, height);
        }
    }

    public void setRenderListener(int chartViewId, RenderListener listener) {
        chart(chartViewId).renderListener = listener;
    }

    public void setChartLoadListener(int chartViewId, ChartLoadListener listener) {
        chart(chartViewId).loadListener = listener;
    }

    /** Takes the chart's settings: new data replaces the points, a push updates the last point. */
    public void setConfig(ConfigHolder holder) {
        Chart chart = chart(idOf(holder));
        chart.config = holder;
        if (holder.chartData != null) {
            JSONObject data = JSON.parseObject(holder.chartData);
            JSONArray timeshares = data == null ? null : data.getJSONArray("timeshares");
            JSONArray minutes = timeshares == null || timeshares.isEmpty() ? null : timeshares.getJSONObject(0).getJSONArray("minutes");
            chart.minutes = minutes == null ? new JSONArray() : minutes;
            JSONArray klines = data == null ? null : data.getJSONArray("klines");
            chart.klines = klines == null ? new JSONArray() : klines;
            chart.lines = mergeLines(chart.lines, data, holder.direction == 1);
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

    /** [number of points or bars]. */
    public int[] getDataSize(int chartViewId) {
        Chart chart = chart(chartViewId);
        return new int[]{chart.minutes.size() + chart.klines.size()};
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

    /** The views hand settings to the engine under several names; each is a setConfig here. */
    public void updateConfig(ConfigHolder holder) {
        setConfig(holder);
    }

    public void updateChart(ConfigHolder holder) {
        setConfig(holder);
    }

    public void loadChart(ConfigHolder holder) {
        setConfig(holder);
    }

    public void loadConfig(ConfigHolder holder) {
        setConfig(holder);
    }

    /** An overlay or a push beside the main data: the points stay, the callback runs. */
    public void addChart(ConfigHolder holder) {
        if (holder.pushData != null) {
            setConfig(holder);
        } else if (holder.mConfigUpdateCallback != null) {
            holder.mConfigUpdateCallback.onConfigUpdate();
        }
    }

    /** Redraw requests under the views' names: each is a requestRender. */
    public void drawChart(int chartViewId) {
        requestRender(chartViewId);
    }

    public void redraw(int chartViewId) {
        requestRender(chartViewId);
    }

    public void refresh(int chartViewId) {
    }

    public void refreshChart(int chartViewId) {
        requestRender(chartViewId);
    }

    public void refreshConfig(int chartViewId) {
    }

    public void invalidate(int chartViewId) {
    }

    public void notifyConfigChanged(int chartViewId) {
    }

    public void prepare(int chartViewId) {
    }

    public void resetData(int chartViewId) {
    }

    public void updateChart(int chartViewId) {
    }

    public void updateUiConfig(int chartViewId, ChartsUIConfig uiConfig) {
        chart(chartViewId).uiConfig = uiConfig;
    }

    /** [content width in dp]: one dp a point here. */
    public int[] getContentSize(int chartViewId) {
        return new int[]{chart(chartViewId).minutes.size()};
    }

    public int[] getChartSize(int chartViewId) {
        return getContentSize(chartViewId);
    }

    /** [scroll position]: the stand-in does not scroll. */
    public int[] getScrollPosition(int chartViewId) {
        return new int[]{0};
    }

    public XGSurfaceView getSurfaceView(Context context, int chartViewId) {
        return createSurfaceView(context, chartViewId);
    }

    /** The view that takes render and load callbacks for the chart. */
    public void setChartListener(int chartViewId, Object listener) {
        if (listener instanceof RenderListener) {
            setRenderListener(chartViewId, (RenderListener) listener);
        }
        if (listener instanceof ChartLoadListener) {
            setChartLoadListener(chartViewId, (ChartLoadListener) listener);
        }
    }

    public void setRefreshCallback(int chartViewId, Runnable callback) {
    }

    public void setNightMode(int nightMode) {
    }

    public void setIconBitmap(int chartViewId, int iconId, Bitmap bitmap, int widthDp, int heightDp) {
    }

    public void setMilestoneIcon(int chartViewId, int iconId, Bitmap bitmap, int widthDp, int heightDp) {
    }

    /** The landscape chart's names for the same steps: settings in, item count, redraw. */
    public void applyConfig(ConfigHolder holder) {
        setConfig(holder);
    }

    public int[] getItemCount(int chartViewId) {
        return getDataSize(chartViewId);
    }

    public void buildCharts(int chartViewId) {
        requestRender(chartViewId);
    }

    public void rebuildConfig(int chartViewId) {
    }

    public void initResources(int chartViewId, Context context) {
    }

    public void addIcon(int chartViewId, int iconId, Bitmap bitmap, int widthDp, int heightDp) {
    }

    /** Work for the chart's render thread; here it runs on the UI thread. */
    public void queueEvent(int chartViewId, Runnable event) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(event);
    }

    public synchronized void clearChart(int chartViewId) {
        charts.remove(chartViewId);
    }

    /** The view that takes the chart's gestures hears of its rendering too (when it listens for that). */
    public void setGestureListener(int chartViewId, Object listener) {
        if (listener instanceof RenderListener && chart(chartViewId).renderListener == null) {
            setRenderListener(chartViewId, (RenderListener) listener);
        }
    }

    public void setHighlightListener(int chartViewId, Object listener) {
    }

    public void setDrawListener(int chartViewId, Object listener) {
    }

    public NativeLib getNativeLib() {
        return nativeLib;
    }

    /** The landscape chart's name for the same questions. */
    public NativeLib getChartsBridge() {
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
        /** {"minute": the last point} or {"kline": the last bar}, or {} without either. */
        public String getCurrentLastDataInfo(int chartViewId) {
            JSONArray minutes = chart(chartViewId).minutes;
            JSONArray klines = chart(chartViewId).klines;
            JSONObject info = new JSONObject();
            if (!minutes.isEmpty()) {
                info.put("minute", minutes.getJSONObject(minutes.size() - 1));
            }
            if (!klines.isEmpty()) {
                info.put("kline", klines.getJSONObject(klines.size() - 1));
            }
            return info.toJSONString();
        }

        /** {"index", "minute"} of the highlighted point: without a touch, the last one; of a chart of lines {"index", "timestamp", "data": [{title, color, value}]}. */
        public String getCurrentHighlightedInfo(int chartViewId) {
            JSONObject lines = chart(chartViewId).lines;
            if (lines != null) {
                return highlightedLines(lines);
            }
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

        /** [x, y] in dp of the last point: the stand-in lays out nothing, so none. */
        public float[] getCurrentLastPoint(int chartViewId) {
            return new float[]{0, 0};
        }

        /** The price range on screen, {"max", "min"}: all the points are on screen here; {} without points. */
        public String getChartVisibleRange(int chartViewId) {
            JSONObject range = new JSONObject();
            for (Object point : chart(chartViewId).minutes) {
                Double price = ((JSONObject) point).getDouble("price");
                if (price != null) {
                    range.put("max", Math.max(price, range.containsKey("max") ? range.getDouble("max") : price));
                    range.put("min", Math.min(price, range.containsKey("min") ? range.getDouble("min") : price));
                }
            }
            return range.toJSONString();
        }

        public String getIntervalStatisticInfo(int chartViewId) {
            return "";
        }

        /** The shape being drawn: none here. */
        public String getCurrentDrawShapeConfig(int chartViewId) {
            return "{}";
        }

        public float getItemWidth(int chartViewId) {
            return 1f;
        }

        public float native_getCurrentItemWidth(int chartViewId) {
            return getItemWidth(chartViewId);
        }

        public float moveHighlightedIndex(int chartViewId, int index) {
            return index * getItemWidth(chartViewId);
        }

        public void setChartType(int chartViewId, int mainDataType, int subDataType) {
        }

        public void setChartsIndicators(int chartViewId, String indicators) {
        }

        public void setChartsUIConfigData(int chartViewId, String uiConfig) {
        }

        public void setDrawShapeData(int chartViewId, int subDataType, int index, String shapes) {
        }

        public void updateConfig(int chartViewId) {
        }

        public void buildAndUpdateXGCharts(int chartViewId) {
        }

        public void reloadData(int chartViewId) {
        }

        public void startIntervalStatistic(int chartViewId) {
        }

        public void endIntervalStatistic(int chartViewId) {
        }

        public void drawStart(int chartViewId) {
        }

        public void drawStartWithConfig(int chartViewId, Object drawType, Object color, Object thick, boolean continueDraw, int backColor) {
        }

        public void drawClearShape(int chartViewId) {
        }

        public void drawClearCompleteCreateRecord(int chartViewId) {
        }

        public void drawClearCompleteEditRecord(int chartViewId) {
        }

        public void endDrawShape(int chartViewId) {
        }

        public void lockedDrawShape(int chartViewId, boolean locked) {
        }

        public void native_handleMouseUp(int chartViewId, float x, float y) {
        }

        public void native_handleMouseLeave(int chartViewId) {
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

    /** The applyConfig of the charts that name their id lbChartViewId. */
    private static int idOf(ConfigHolder holder) {
        return holder.chartViewId != 0 ? holder.chartViewId : holder.lbChartViewId;
    }

    /** Rise colours: 1 red up, 0 green up (nothing is drawn here). */
    public void setRiseColorMode(int mode) {
    }

    /** [first index on screen, count on screen]: everything is on screen here. */
    public int[] getVisibleRange(int chartViewId) {
        Chart chart = chart(chartViewId);
        int lines = chart.lines == null ? 0 : chart.lines.getJSONObject("timestamp").getJSONArray("data").size();
        return new int[]{0, chart.minutes.size() + chart.klines.size() + lines};
    }

    /** The older data asked for by a drag to the left is in. */
    public void finishLoadMore(int chartViewId) {
    }

    public NativeLib getChartEngine() {
        return nativeLib;
    }

    /** A chart of lines in data (null when it is none); older (direction 1) comes before what is kept. */
    private static JSONObject mergeLines(JSONObject kept, JSONObject data, boolean older) {
        if (data == null || data.getJSONArray("data") == null || data.getJSONObject("timestamp") == null) {
            return older ? kept : null;
        }
        if (!older || kept == null) {
            return data;
        }
        JSONArray times = new JSONArray();
        times.addAll(data.getJSONObject("timestamp").getJSONArray("data"));
        times.addAll(kept.getJSONObject("timestamp").getJSONArray("data"));
        kept.getJSONObject("timestamp").put("data", times);
        JSONArray series = kept.getJSONArray("data");
        JSONArray added = data.getJSONArray("data");
        for (int i = 0; i < series.size() && i < added.size(); i++) {
            JSONArray values = new JSONArray();
            values.addAll(added.getJSONObject(i).getJSONArray("data"));
            values.addAll(series.getJSONObject(i).getJSONArray("data"));
            series.getJSONObject(i).put("data", values);
        }
        return kept;
    }

    private static String highlightedLines(JSONObject lines) {
        JSONArray times = lines.getJSONObject("timestamp").getJSONArray("data");
        int index = times.size() - 1;
        JSONObject info = new JSONObject();
        info.put("index", index);
        if (index >= 0) {
            info.put("timestamp", times.getString(index));
        }
        JSONArray values = new JSONArray();
        for (Object o : lines.getJSONArray("data")) {
            JSONObject line = (JSONObject) o;
            JSONObject value = new JSONObject();
            value.put("title", line.getString("title"));
            value.put("color", line.getString("color"));
            JSONArray data = line.getJSONArray("data");
            value.put("value", index >= 0 && index < data.size() ? data.getString(index) : "");
            values.add(value);
        }
        info.put("data", values);
        return info.toJSONString();
    }

    /** The chart's surface: one per chart id, kept until the chart is released. */
    public XGSurfaceView getChartView(Context context, int chartViewId) {
        Chart chart = chart(chartViewId);
        if (chart.view == null) {
            chart.view = createSurfaceView(context, chartViewId);
        }
        return chart.view;
    }

    /** Forgets the chart: its settings, data and surface. */
    public void releaseChart(int chartViewId) {
        clearChart(chartViewId);
    }

    /** The data last set are the chart's data here: nothing to reload. */
    public void reloadChartData(int chartViewId) {
    }

    /** The engine's per-chart settings (trading days). */
    public NativeLib getConfigManager() {
        return nativeLib;
    }
}
