package com.melritec.core.uitls;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Lenient parsing of numbers held as strings (blank or "--" gives 0) and their display forms.
 */
public final class NumberUtils2 {

    private NumberUtils2() {
    }

    private static String clean(Object value) {
        if (value == null) {
            return null;
        }
        String s = value.toString().trim().replace(",", "");
        if (s.endsWith("%")) {
            s = s.substring(0, s.length() - 1);
        }
        return s.isEmpty() || "--".equals(s) ? null : s;
    }

    public static double parseDouble(Object value) {
        String s = clean(value);
        if (s == null) {
            return 0d;
        }
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    public static float parseFloat(Object value) {
        return (float) parseDouble(value);
    }

    public static int parseInt(Object value) {
        String s = clean(value);
        if (s == null) {
            return 0;
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return (int) parseDouble(s);
        }
    }

    public static long parseLong(Object value) {
        String s = clean(value);
        if (s == null) {
            return 0L;
        }
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return (long) parseDouble(s);
        }
    }

    public static double toDouble(Object value) {
        return parseDouble(value);
    }

    public static float toFloat(Object value) {
        return parseFloat(value);
    }

    public static float toFloatSafe(Object value) {
        return parseFloat(value);
    }

    public static int toInt(Object value) {
        return parseInt(value);
    }

    public static long toLong(Object value) {
        return parseLong(value);
    }

    public static double parseNumber(Object value) {
        return parseDouble(value);
    }

    public static BigDecimal toBigDecimal(Object value) {
        String s = clean(value);
        if (s == null) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(s);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    public static boolean isNumber(Object value) {
        String s = clean(value);
        if (s == null) {
            return false;
        }
        try {
            new BigDecimal(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static DecimalFormat getDecimalFormat(int scale) {
        StringBuilder pattern = new StringBuilder("0");
        if (scale > 0) {
            pattern.append('.');
            for (int i = 0; i < scale; i++) {
                pattern.append('0');
            }
        }
        DecimalFormat format = new DecimalFormat(pattern.toString());
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format;
    }

    /** Two decimals, "--" for no value. */
    public static String formatNumber(Object value) {
        if (clean(value) == null) {
            return "--";
        }
        return getDecimalFormat(2).format(toBigDecimal(value));
    }

    public static String format(Object value) {
        return formatNumber(value);
    }

    public static String format(Object value, int scale) {
        if (clean(value) == null) {
            return "--";
        }
        return getDecimalFormat(scale).format(toBigDecimal(value));
    }

    /** A value already in percent, two decimals and a "%" sign. */
    public static String formatPercent(double percent) {
        return getDecimalFormat(2).format(percent) + "%";
    }

    public static String formatPercent(Object percent) {
        if (clean(percent) == null) {
            return "--";
        }
        return formatPercent(parseDouble(percent));
    }

    /** A count (watchers, readers): as it is below a thousand, then one decimal with K/M/B units ("1.2K"). */
    public static String formatCount(int count) {
        long abs = Math.abs((long) count);
        DecimalFormat f = getDecimalFormat(1);
        if (abs >= 1_000_000_000L) {
            return f.format(count / 1e9) + "B";
        } else if (abs >= 1_000_000L) {
            return f.format(count / 1e6) + "M";
        }
        return abs >= 1000 ? f.format(count / 1e3) + "K" : String.valueOf(count);
    }

    /** Amounts with K/M/B units once they pass a thousand. */
    public static String formatAmount(Object value) {
        if (clean(value) == null) {
            return "--";
        }
        double v = parseDouble(value);
        double abs = Math.abs(v);
        DecimalFormat f = getDecimalFormat(2);
        if (abs >= 1e9) {
            return f.format(v / 1e9) + "B";
        } else if (abs >= 1e6) {
            return f.format(v / 1e6) + "M";
        } else if (abs >= 1e3) {
            return f.format(v / 1e3) + "K";
        }
        return f.format(v);
    }

    /** A multiple (such as times oversubscribed) with two decimals; "--" when missing. */
    public static String formatMultiple(Object value) {
        if (clean(value) == null) {
            return "--";
        }
        return getDecimalFormat(2).format(parseDouble(value));
    }

    public static String formatDecimal(Object value, int scale, RoundingMode mode) {
        return toBigDecimal(value).setScale(scale, mode).toPlainString();
    }

    /** value at scale places (mode), trailing zeros kept, never in exponent form. */
    public static String formatDecimalPlain(Object value, int scale, RoundingMode mode) {
        return toBigDecimal(value).setScale(scale, mode).toPlainString();
    }

    /** value as an int; fallback when it is no whole number. */
    public static int toIntOrDefault(Object value, int fallback) {
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A view id from a numeric option value (a radio group's buttons); View.NO_ID when it is none. */
    public static int toViewId(Object value) {
        return toIntOrDefault(value, android.view.View.NO_ID);
    }

    /** A time in seconds or in milliseconds, in milliseconds (values under 10^11 are seconds). */
    public static long toTimeMillis(Object value) {
        long time = parseLong(value);
        return time > 0 && time < 100_000_000_000L ? time * 1000L : time;
    }

    /** toTimeMillis as a date. */
    public static java.util.Date toDate(Object value) {
        return new java.util.Date(toTimeMillis(value));
    }

    /** value rounded (half up) to scale places, those places kept. */
    public static BigDecimal scale(Object value, int scale) {
        return toBigDecimal(value).setScale(scale, RoundingMode.HALF_UP);
    }
}
