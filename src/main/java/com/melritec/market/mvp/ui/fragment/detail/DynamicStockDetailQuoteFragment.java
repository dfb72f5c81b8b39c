package com.melritec.market.mvp.ui.fragment.detail;

/**
 * The quote tab of the stock detail page (tab key "quote").
 */
public class DynamicStockDetailQuoteFragment extends DynamicStockDetailBaseFragment {

    /** The app went to the background (the page's lifecycle listener): the tab holds no live module yet to pause. */
    public void onAppBackground() {
    }
}
