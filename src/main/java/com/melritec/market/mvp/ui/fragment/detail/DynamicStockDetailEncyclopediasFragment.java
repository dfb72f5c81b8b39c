package com.melritec.market.mvp.ui.fragment.detail;

import com.melritec.common.quoteCenter.QuoteUtils;

/**
 * The "wiki" tab of the stock detail page.
 */
public class DynamicStockDetailEncyclopediasFragment extends DynamicStockDetailBaseFragment {

    /** The stock's id in the wiki pages' paths: its symbol, e.g. "AAPL.US" for ST/US/AAPL. */
    public static String getWikiCounterId(String counterId) {
        return QuoteUtils.getCode(counterId) + "." + QuoteUtils.getMarket(counterId);
    }
}
