package com.melritec.market.mvp.ui.widget.stockDetail.config;

import com.melritec.common.quoteCenter.QuoteUtils;

/**
 * Which stock pages show the A/H card (StockDetailAHView): stocks of the markets where A/H pairs list (HK and the
 * A-share markets).
 */
public final class AhConfig {

    private AhConfig() {
    }

    public static boolean isSupported(String counterId) {
        return QuoteUtils.isValidAhCounter(counterId);
    }
}
