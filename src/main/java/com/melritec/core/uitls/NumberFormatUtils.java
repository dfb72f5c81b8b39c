package com.melritec.core.uitls;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Numbers typed and shown with a fixed number of decimals, no grouping. getDecimalFormat rounds (a caller that cuts
 * sets RoundingMode.DOWN on it, as DealQuantityInputView does); format with a pattern cuts.
 */
public final class NumberFormatUtils {

    private NumberFormatUtils() {
    }

    /** "0" for no decimals, else "0." and that many zeros. */
    public static String getPattern(int decimals) {
        StringBuilder pattern = new StringBuilder("0");
        for (int i = 0; i < decimals; i++) {
            pattern.append(i == 0 ? ".0" : "0");
        }
        return pattern.toString();
    }

    public static DecimalFormat getDecimalFormat(int decimals) {
        DecimalFormat format = new DecimalFormat(getPattern(decimals));
        format.setGroupingUsed(false);
        return format;
    }

    /** The same format as getDecimalFormat (MarketValueConversionDialog's exchange rates, 4 decimals). */
    public static DecimalFormat getFormat(int decimals) {
        return getDecimalFormat(decimals);
    }

    /** A number given as text (blank: 0) in the format. */
    public static String format(String value, DecimalFormat format) {
        return format(NumberUtils2.parseDouble(value), format);
    }

    public static String format(float value, DecimalFormat format) {
        return format.format(value);
    }

    public static String format(double value, DecimalFormat format) {
        return format.format(value);
    }

    public static String format(double value, String pattern) {
        DecimalFormat format = new DecimalFormat(pattern);
        format.setRoundingMode(RoundingMode.DOWN);
        return format.format(value);
    }

    /** The price in the page's decimals; text that is no number (e.g. "--"), or no format, as is. */
    public static String formatPrice(String price, DecimalFormat format) {
        if (format == null || price == null) {
            return price;
        }
        try {
            return format.format(Double.parseDouble(price.trim()));
        } catch (NumberFormatException e) {
            return price;
        }
    }

    public static String formatPrice(double price, DecimalFormat format) {
        return format.format(price);
    }

    /** The format with as many decimals as the price carries ("105.50": 2). */
    public static DecimalFormat getFormat(String price) {
        int dot = price == null ? -1 : price.indexOf('.');
        return getDecimalFormat(dot < 0 ? 0 : price.length() - dot - 1);
    }
}
