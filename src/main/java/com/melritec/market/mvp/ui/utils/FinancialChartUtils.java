package com.melritec.market.mvp.ui.utils;

import com.melritec.core.uitls.NumberUtils2;

import java.util.List;

/** Helpers of the financial charts. */
public final class FinancialChartUtils {

    private FinancialChartUtils() {
    }

    /**
     * The month index of the last label counted from the first, plus one: the months the chart spans (labels
     * "yyyy-MM"). Labels that don't read as months count a step per label by report type (a quarter for "qf",
     * half a year for "saf", else a year).
     */
    public static int getLabelIndex(String reportType, List<String> labels) {
        if (labels == null || labels.isEmpty()) {
            return 0;
        }
        int first = month(labels.get(0));
        int last = month(labels.get(labels.size() - 1));
        if (first > 0 && last >= first) {
            return last - first + 1;
        }
        int step = "qf".equals(reportType) ? 3 : "saf".equals(reportType) ? 6 : 12;
        return (labels.size() - 1) * step + 1;
    }

    /** "yyyy-MM..." as a count of months, or 0. */
    private static int month(String label) {
        String[] parts = label == null ? new String[0] : label.split("-");
        if (parts.length < 2 || !NumberUtils2.isNumber(parts[0]) || !NumberUtils2.isNumber(parts[1])) {
            return 0;
        }
        return NumberUtils2.parseInt(parts[0]) * 12 + NumberUtils2.parseInt(parts[1]);
    }
}
