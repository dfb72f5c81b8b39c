package com.ll.chart.compat;

import com.melritec.core.multilingual.LanguageUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Stand-in for the number formatter of the canvas chart engine com.ll.chart (not served by any
 * registry). Written from the callers: fixed decimals, and large numbers shortened with the unit of
 * the app's language (K/M/B/T, 万/亿/万亿, 萬/億/萬億).
 */
public final class ChartFormatter {

    public static final double[] UNIT_SIZES = {1e3, 1e6, 1e9, 1e12};
    public static final double[] CHINESE_UNIT_SIZES = {1e4, 1e8, 1e12};

    private static final String[] UNITS = {"K", "M", "B", "T"};
    private static final String[] SIMPLIFIED_UNITS = {"万", "亿", "万亿"};
    private static final String[] TRADITIONAL_UNITS = {"萬", "億", "萬億"};

    private ChartFormatter() {
    }

    /** value with the given number of decimals, rounded half up. */
    public static String format(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "--";
        }
        return BigDecimal.valueOf(value).setScale(Math.max(decimals, 0), RoundingMode.HALF_UP).toPlainString();
    }

    public static String format(float value, int decimals) {
        return format((double) value, decimals);
    }

    public static String format(double value, boolean withUnit) {
        return formatNumber(value, withUnit);
    }

    public static String formatDecimal(double value, int decimals) {
        return format(value, decimals);
    }

    public static String formatNumber(double value, int decimals) {
        return format(value, decimals);
    }

    public static String formatNumber(float value, int decimals) {
        return format((double) value, decimals);
    }

    /** With withUnit, values from the first unit size up are shortened ("1.23M", "1.23亿"). */
    public static String formatNumber(double value, boolean withUnit) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "--";
        }
        if (!withUnit) {
            return format(value, 2);
        }
        boolean chinese = LanguageUtils.isChinese();
        double[] sizes = chinese ? CHINESE_UNIT_SIZES : UNIT_SIZES;
        String[] units = !chinese ? UNITS : LanguageUtils.isTraditionalChinese() ? TRADITIONAL_UNITS : SIMPLIFIED_UNITS;
        double abs = Math.abs(value);
        for (int i = sizes.length - 1; i >= 0; i--) {
            if (abs >= sizes[i]) {
                return format(value / sizes[i], 2) + units[i];
            }
        }
        return value == Math.rint(value) ? format(value, 0) : format(value, 2);
    }

    public static String formatVolume(double value, boolean withUnit) {
        return formatNumber(value, withUnit);
    }

    public static String formatUnit(double value, boolean withUnit) {
        return formatNumber(value, withUnit);
    }

    public static String formatAmount(double value) {
        return formatNumber(value, true);
    }

    /** A number given as text; text that is not a number shows "--". */
    public static String formatValue(String value, boolean withUnit) {
        try {
            return formatNumber(Double.parseDouble(value), withUnit);
        } catch (NumberFormatException | NullPointerException e) {
            return "--";
        }
    }

    public static String formatAmount(float value) {
        return formatAmount((double) value);
    }
}
