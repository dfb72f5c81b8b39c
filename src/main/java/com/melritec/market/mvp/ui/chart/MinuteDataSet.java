package com.melritec.market.mvp.ui.chart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import entry.KlinePoint;
import entry.MinutePoint;

/**
 * A minute chart's points with what the chart reads of them: the price range (around the previous close, so the
 * close sits in the middle), the largest volume and the cost line (each minute's average price).
 */
public class MinuteDataSet {
    private final List<KlinePoint> minuteData = new ArrayList<>();
    private final ArrayList<Float> costList = new ArrayList<>();
    private float preClose;
    private float maxValue;
    private float minValue;
    private float maxVolume;

    /** Fixed bounds (maxValue, minValue) other than NaN are kept; counterId, minuteType and merge name the source. */
    public void setData(List<kline.KlinePoint> points, float preClose, float maxValue, float minValue, String counterId,
                        String minuteType, int tradeSession, boolean merge) {
        this.preClose = preClose;
        minuteData.clear();
        costList.clear();
        maxVolume = 0;
        float spread = 0;
        for (kline.KlinePoint point : points) {
            minuteData.add(point);
            if (!(point instanceof MinutePoint)) {
                costList.add(Float.NaN);
                continue;
            }
            MinutePoint minute = (MinutePoint) point;
            costList.add(minute.isPlaceholder() ? Float.NaN : (float) minute.getAverage());
            maxVolume = Math.max(maxVolume, (float) minute.getVolume());
            if (minute.getPrice() != 0) {
                spread = Math.max(spread, Math.abs((float) minute.getPrice() - preClose));
            }
        }
        this.maxValue = Float.isNaN(maxValue) ? preClose + spread : maxValue;
        this.minValue = Float.isNaN(minValue) ? preClose - spread : minValue;
    }

    public List<KlinePoint> getMinuteData() {
        return minuteData;
    }

    /** The points of a trade session (all of them when none is marked with it). */
    public List<KlinePoint> getSessionData(int tradeSession) {
        List<KlinePoint> session = new ArrayList<>();
        for (KlinePoint point : minuteData) {
            if (point instanceof MinutePoint && ((MinutePoint) point).getTradeSession() == tradeSession) {
                session.add(point);
            }
        }
        return session.isEmpty() ? minuteData : session;
    }

    /** The session's points as the one segment the chart joins up. */
    public List<List<KlinePoint>> getMergedData(int tradeSession) {
        return Collections.singletonList(getSessionData(tradeSession));
    }

    public ArrayList<Float> getCostList() {
        return costList;
    }

    public float getPreClose() {
        return preClose;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getMinValue() {
        return minValue;
    }

    public float getMaxVolume() {
        return maxVolume;
    }
}
