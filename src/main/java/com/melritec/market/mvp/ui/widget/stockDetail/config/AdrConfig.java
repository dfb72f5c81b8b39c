package com.melritec.market.mvp.ui.widget.stockDetail.config;

import com.melritec.common.global.entity.AdrRate;
import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.quoteCenter.QuoteUtils;

/**
 * Which stock pages show the ADR card (StockDetailAdrView): those of the markets where ADR pairs list (an HK share and
 * its US ADR); the pair itself comes with the stock's detail (adr_rate).
 */
public final class AdrConfig {

    private AdrConfig() {
    }

    public static boolean isSupported(String counterId) {
        return QuoteUtils.isHkStock(counterId) || QuoteUtils.isUsStock(counterId);
    }

    /** The other listing of the stock's ADR pair, from its kept detail; null before the detail is in. */
    public static String getAdrCounterId(String counterId) {
        StockDetail detail = QuoteDataCenter.getInstance().getStockDetail(counterId);
        AdrRate adr = detail == null ? null : detail.getAdr_rate();
        return adr == null ? null : adr.getAdrCounterId();
    }
}
