package com.melritec.common.quoteCenter.entity;

import java.util.List;

/** A small intraday line worked out once: its points and their lowest and highest value. */
public class SmallTimeShareResult {

    private final float min;
    private final float max;
    private final List<Float> values;

    public SmallTimeShareResult(float min, float max, List<Float> values) {
        this.min = min;
        this.max = max;
        this.values = values;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    public List<Float> getValues() {
        return values;
    }

    /** The trading day the points belong to; null until the line's source gives it. */
    private String tradeDay;

    public String getTradeDay() {
        return tradeDay;
    }
}
