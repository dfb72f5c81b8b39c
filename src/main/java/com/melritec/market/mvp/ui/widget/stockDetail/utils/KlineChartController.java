package com.melritec.market.mvp.ui.widget.stockDetail.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.lib.lbcharts.configure.ChartsQuoteConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The portrait chart's state beside the engine: its counter, K-line type and price adjustment, the stocks
 * overlaid on it (and who hears of their pushes), what was last asked for, and whether the page is paused.
 */
public class KlineChartController {

    /** The chart's side of the overlays: their pushes and data requests, and a stock added to them. */
    public interface OverlayCallback {
        void onOverlayPush(String symbol, int pushKlineType, String pushData, String tradeSession);

        void requestMinuteData(String symbol);

        String getCounterId();

        void onOverlayStockAdded(ChartsQuoteConfig.OverlayStockModel stockModel, String symbol, int overlayKlineType);
    }

    /** What the chart last asked for: intraday, five days, K-lines or older K-lines. */
    public enum Request { NONE, MINUTE, FIVE_DAY, KLINE, LOAD_MORE }

    private final List<ChartsQuoteConfig.OverlayStockModel> overlays = new ArrayList<>();
    private final List<View> frames = new ArrayList<>();
    private OverlayCallback overlayCallback;
    private boolean overlayEnabled;
    private boolean paused;
    private String counterId;
    private int klineType;
    private int adjustType;
    private Request lastRequest = Request.NONE;

    public void setCounterId(String counterId) {
        this.counterId = counterId;
    }

    public void setKlineType(int klineType) {
        this.klineType = klineType;
    }

    public void setAdjustType(int adjustType) {
        this.adjustType = adjustType;
    }

    public void setOverlayEnabled(boolean overlayEnabled) {
        this.overlayEnabled = overlayEnabled;
    }

    public void setOverlayCallback(OverlayCallback overlayCallback) {
        this.overlayCallback = overlayCallback;
    }

    /** The stocks overlaid on the chart. */
    public List<ChartsQuoteConfig.OverlayStockModel> getOverlays() {
        return overlays;
    }

    public void onMinuteRequested() {
        lastRequest = Request.MINUTE;
    }

    public void onFiveDayRequested() {
        lastRequest = Request.FIVE_DAY;
    }

    public void onKlineRequested() {
        lastRequest = Request.KLINE;
    }

    public void onLoadMore() {
        lastRequest = Request.LOAD_MORE;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    /** The overlays changed (or the chart's type or price adjustment did): each overlaid stock is asked for again. */
    public void refreshOverlay() {
        if (overlayCallback == null) {
            return;
        }
        for (ChartsQuoteConfig.OverlayStockModel model : new ArrayList<>(overlays)) {
            overlayCallback.onOverlayStockAdded(model, model.counter_id, klineType);
        }
    }

    /** History mode starts: nothing is waiting for an answer. */
    public void reset() {
        lastRequest = Request.NONE;
    }

    /**
     * Outlines an overlaid stock's frames (each {"x", "y", "width", "height"} in dp) in its colour over the chart;
     * the previous outlines go.
     */
    public void drawFrames(JSONArray frameList, String frameCounterId, String color, FrameLayout container, Context context) {
        for (View frame : frames) {
            container.removeView(frame);
        }
        frames.clear();
        if (frameList == null) {
            return;
        }
        int stroke = Color.parseColor(color == null || color.isEmpty() ? "#FF6600" : color);
        for (int i = 0; i < frameList.size(); i++) {
            JSONObject item = frameList.getJSONObject(i);
            View frame = new View(context);
            GradientDrawable outline = new GradientDrawable();
            outline.setStroke(DensityUtils.dp2px(1f), stroke);
            frame.setBackground(outline);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.dp2px(item.getFloatValue("width")),
                    DensityUtils.dp2px(item.getFloatValue("height")));
            params.leftMargin = DensityUtils.dp2px(item.getFloatValue("x"));
            params.topMargin = DensityUtils.dp2px(item.getFloatValue("y"));
            container.addView(frame, params);
            frames.add(frame);
        }
    }
}
