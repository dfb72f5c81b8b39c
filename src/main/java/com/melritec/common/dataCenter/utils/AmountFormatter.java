package com.melritec.common.dataCenter.utils;

import com.melritec.core.uitls.FormatUtils;

/**
 * Amounts as the pages show them.
 */
public final class AmountFormatter {

    private AmountFormatter() {
    }

    /** See FormatUtils.formatAmount: "1,234.50". */
    public static String format(Object value) {
        return FormatUtils.formatAmount(value);
    }

    /** value in from, converted to to and formatted ("1,234.50"). */
    public static String convertAmount(String to, String from, double value) {
        return format(com.melritec.common.manager.AppContext.getInstance().calcConvert(java.math.BigDecimal.valueOf(value), from, to));
    }

    /** A percentage to two decimals without the sign ("12.35"); "" when missing. */
    public static String formatPercent(Object percent) {
        if (percent == null || !com.melritec.core.uitls.NumberUtils2.isNumber(percent)) {
            return "";
        }
        return com.melritec.core.uitls.NumberUtils2.toBigDecimal(percent).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    /** A ratio as its percentage ("0.1234" -> "12.34"); null when missing. */
    public static String toPercentString(Object ratio) {
        if (ratio == null || !com.melritec.core.uitls.NumberUtils2.isNumber(ratio)) {
            return null;
        }
        return com.melritec.core.uitls.NumberUtils2.toBigDecimal(ratio).movePointRight(2).toPlainString();
    }
}
