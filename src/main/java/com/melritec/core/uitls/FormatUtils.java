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
}
