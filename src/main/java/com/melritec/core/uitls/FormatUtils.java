package com.melritec.core.uitls;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Number formats of the order pages.
 */
public final class FormatUtils {

    private FormatUtils() {
    }

    /** An amount with thousands separators and two decimals ("1,234.50"); no value is "0.00", other text as it is. */
    public static String formatAmount(Object value) {
        String text = value == null ? "" : value.toString().trim();
        if (text.isEmpty()) {
            text = "0";
        }
        try {
            DecimalFormat format = new DecimalFormat("#,##0.00");
            format.setRoundingMode(RoundingMode.HALF_UP);
            return format.format(new BigDecimal(text));
        } catch (NumberFormatException e) {
            return text;
        }
    }

    private static BigDecimal number(Object value) {
        String text = value == null ? "" : value.toString().trim();
        try {
            return text.isEmpty() ? null : new BigDecimal(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String grouped(BigDecimal value, int maxDecimals) {
        DecimalFormat format = new DecimalFormat("#,##0");
        format.setMaximumFractionDigits(maxDecimals);
        format.setRoundingMode(RoundingMode.DOWN);
        return format.format(value);
    }

    /** A price or number with thousands separators, its decimals kept ("12,345.678"); no number is "--". */
    public static String formatNumber(Object value) {
        BigDecimal n = number(value);
        return n == null ? "--" : grouped(n, Math.max(n.scale(), 0));
    }

    public static String format(Object value) {
        return formatNumber(value);
    }

    /** A share quantity with separators, trailing zeros dropped ("1,200", "0.5"); no number is "--". */
    public static String formatQuantity(Object value) {
        BigDecimal n = number(value);
        return n == null ? "--" : grouped(n.stripTrailingZeros(), Math.max(n.stripTrailingZeros().scale(), 0));
    }

    /** A fractional quantity: at most 4 decimals (cut), trailing zeros dropped; no number is "--". */
    public static String formatDecimalQuantity(Object value) {
        BigDecimal n = number(value);
        return n == null ? "--" : grouped(n, 4);
    }
}
