package com.melritec.market.mvp.ui.fragment.detail;

/**
 * The "ipo" tab of the stock detail page.
 */
public class DynamicStockDetailIPOFragment extends DynamicStockDetailBaseFragment {
}
