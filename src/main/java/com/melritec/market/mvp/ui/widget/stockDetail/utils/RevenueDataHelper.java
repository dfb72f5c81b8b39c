package com.melritec.market.mvp.ui.widget.stockDetail.utils;

/**
 * The colours of a revenue chart, a slice and its row per business in turn: a set of distinct
 * colours and, last, the given one.
 */
public class RevenueDataHelper {
    private final int[] colors;

    public RevenueDataHelper(int lastColor) {
        colors = new int[]{0xFF2F6BFF, 0xFFFF8A2B, 0xFF22B573, 0xFFE2453C, 0xFF8E5CF7, 0xFF19B5D8, 0xFFF2C12E, lastColor};
    }

    public int[] getColors() {
        return colors;
    }
}
