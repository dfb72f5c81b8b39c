package com.melritec.market.mvp.ui.fragment.detail;

/**
 * The quote tab of the stock detail page (tab key "quote").
 */
public class DynamicStockDetailQuoteFragment extends DynamicStockDetailBaseFragment {
}
