package com.melritec.market.mvp.ui.chart;

import android.content.Context;

import java.util.Locale;

/** A minute chart's change axis label: a ratio (0.1) as a signed percent ("+10.00%"); "--" without a base. */
public class PercentLabelFormatter {

    public String format(float ratio, Context context) {
        if (Float.isNaN(ratio) || Float.isInfinite(ratio)) {
            return "--";
        }
        return String.format(Locale.ENGLISH, ratio > 0 ? "+%.2f%%" : "%.2f%%", ratio * 100);
    }
}
