package com.ll.chart.adapter;

import com.ll.chart.enumeration.DisplayType;
import com.ll.chart.enumeration.MarketType;

import java.util.ArrayList;
import java.util.List;

import kline.KlineCandle;

/**
 * Stand-in for the candle data of the canvas chart engine com.ll.chart (not served by any registry): the candles the
 * chart draws; a reset redraws the chart it is set on.
 */
public class CandleAdapter {
    private final List<KlineCandle> candles = new ArrayList<>();
    private int scale;
    private Runnable onChanged;

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void resetData(DisplayType displayType, MarketType marketType, List<KlineCandle> data) {
        candles.clear();
        if (data != null) {
            candles.addAll(data);
        }
        if (onChanged != null) {
            onChanged.run();
        }
    }

    /** Runs on each reset (the chart it is set on redraws). */
    public void setOnChanged(Runnable onChanged) {
        this.onChanged = onChanged;
    }

    public List<KlineCandle> getCandles() {
        return candles;
    }
}
