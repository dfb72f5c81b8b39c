package com.melritec.common.dataCenter;

import java.util.Locale;

/**
 * Follower counts of stocks, as the pages show them.
 */
public final class StockFollowCountDataCenter {

    private static final StockFollowCountDataCenter INSTANCE = new StockFollowCountDataCenter();

    private StockFollowCountDataCenter() {
    }

    public static StockFollowCountDataCenter getInstance() {
        return INSTANCE;
    }

    /** A count shortened for a label: 999, 1.2K, 3.4M. */
    public String formatCount(int count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        boolean millions = count >= 1_000_000;
        String text = String.format(Locale.US, "%.1f", count / (millions ? 1_000_000.0 : 1000.0));
        return (text.endsWith(".0") ? text.substring(0, text.length() - 2) : text) + (millions ? "M" : "K");
    }
}
