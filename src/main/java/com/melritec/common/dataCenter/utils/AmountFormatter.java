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

    /** A number given as text or number; zero when it is none. */
    public static java.math.BigDecimal toBigDecimal(Object value) {
        return com.melritec.core.uitls.NumberUtils2.toBigDecimal(value);
    }

    /** A quantity ("1,200"; fractions as given). */
    public static String formatQuantity(Object value) {
        return FormatUtils.formatQuantity(value);
    }

    /** The market value of the holdings. */
    public static java.math.BigDecimal sumMarketValue(java.util.List<com.melritec.common.global.entity.StockHold> holds) {
        java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
        for (com.melritec.common.global.entity.StockHold hold : holds) {
            sum = sum.add(hold.getValue());
        }
        return sum;
    }

    /** Today's P/L of the holdings: each one's market value less its value at the previous close. */
    public static java.math.BigDecimal sumProfit(java.util.List<com.melritec.common.global.entity.StockHold> holds) {
        return sumMarketValue(holds).subtract(sumTodayBase(holds));
    }

    /** The holdings' value at the previous close, today's P/L is measured against. */
    public static java.math.BigDecimal sumTodayBase(java.util.List<com.melritec.common.global.entity.StockHold> holds) {
        java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
        for (com.melritec.common.global.entity.StockHold hold : holds) {
            sum = sum.add(toBigDecimal(hold.quantity).multiply(toBigDecimal(hold.prev_close)));
        }
        return sum;
    }

    /** profit as a percentage of base (0 without a base). */
    public static double calcRate(java.math.BigDecimal profit, double base) {
        return base == 0 ? 0 : profit.doubleValue() * 100 / base;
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
