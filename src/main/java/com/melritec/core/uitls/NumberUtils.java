package com.melritec.core.uitls;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic on numbers held as strings; results are plain decimal strings (add and
 * subtract: the exact result as a double, as their callers hold it).
 */
public final class NumberUtils {

    private static final int DIVIDE_SCALE = 10;

    private NumberUtils() {
    }

    private static BigDecimal big(Object value) {
        return NumberUtils2.toBigDecimal(value);
    }

    private static String plain(BigDecimal value) {
        BigDecimal stripped = value.stripTrailingZeros();
        return stripped.scale() < 0 ? stripped.setScale(0).toPlainString() : stripped.toPlainString();
    }

    public static double add(Object a, Object b) {
        return big(a).add(big(b)).doubleValue();
    }

    public static double subtract(Object a, Object b) {
        return big(a).subtract(big(b)).doubleValue();
    }

    public static String sub(Object a, Object b) {
        return plain(big(a).subtract(big(b)));
    }

    public static String multiply(Object a, Object b) {
        return plain(big(a).multiply(big(b)));
    }

    public static String mul(Object a, Object b) {
        return multiply(a, b);
    }

    /** a / b; "0" when b is zero. */
    public static String divide(Object a, Object b) {
        return divide(a, b, DIVIDE_SCALE);
    }

    public static String divide(Object a, Object b, int scale) {
        BigDecimal divisor = big(b);
        if (divisor.signum() == 0) {
            return "0";
        }
        return plain(big(a).divide(divisor, scale, RoundingMode.HALF_UP));
    }

    public static int compare(Object a, Object b) {
        return big(a).compareTo(big(b));
    }

    /** (price - prevClose) / prevClose; "0" without a previous close. */
    public static String changeRate(Object change, Object prevClose) {
        return divide(change, prevClose);
    }

    /** value rounded half-up to scale places, written plainly (1.2345, 2 -> "1.23"). */
    public static String formatDecimal(double value, int scale) {
        return NumberUtils2.formatDecimal(BigDecimal.valueOf(value), scale, RoundingMode.HALF_UP);
    }

    public static double parseDouble(Object value) {
        return NumberUtils2.parseDouble(value);
    }

    public static float parseFloat(Object value) {
        return NumberUtils2.parseFloat(value);
    }

    public static long parseLong(Object value) {
        return NumberUtils2.parseLong(value);
    }

    public static int parseInt(Object value) {
        return NumberUtils2.parseInt(value);
    }

    /** price + offset with decimals places. */
    public static String formatPrice(double offset, String price, int decimals) {
        return big(price).add(big(offset)).setScale(decimals, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    /** price - offset with decimals places. */
    public static String formatPriceAsString(String price, double offset, int decimals) {
        return big(price).subtract(big(offset)).setScale(decimals, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    /** a * b as a double. */
    public static double multiplyDouble(Object a, Object b) {
        return big(a).multiply(big(b)).doubleValue();
    }

    /** An option's quantity in contracts as shares: value * unit (shares a contract). */
    public static double multiplyByUnit(double value, int unit) {
        return big(value).multiply(BigDecimal.valueOf(unit)).doubleValue();
    }

    /** A ratio as a percent with two decimals (0.2 -> "20.00%"). */
    public static String formatPercent(float ratio) {
        return NumberUtils2.formatPercent(ratio * 100d);
    }

    public static double toDouble(Object value) {
        return NumberUtils2.toDouble(value);
    }

    public static long toLong(Object value) {
        return NumberUtils2.toLong(value);
    }

    /** a / b as a double (0 when b is 0 or either is not a number). */
    public static double divideDouble(Object a, Object b) {
        return parseDouble(divide(a, b));
    }
}
