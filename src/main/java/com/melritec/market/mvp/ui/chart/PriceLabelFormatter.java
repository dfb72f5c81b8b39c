package com.melritec.market.mvp.ui.chart;

import android.content.Context;

import java.util.Locale;

/** A minute chart's price axis label: the price at the counter's decimals (the previous close where it has none). */
public class PriceLabelFormatter {
    private final int precision;
    private final float preClose;

    public PriceLabelFormatter(int precision, float preClose) {
        this.precision = precision;
        this.preClose = preClose;
    }

    public String format(float value, Context context) {
        return String.format(Locale.ENGLISH, "%." + precision + "f", Float.isNaN(value) ? preClose : value);
    }
}
