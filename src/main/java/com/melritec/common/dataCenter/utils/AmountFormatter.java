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
}
