package com.melritec.market.mvp.ui.fragment.detail;

/**
 * The "overview" tab of the stock detail page.
 */
public class DynamicStockDetailOverviewFragment extends DynamicStockDetailBaseFragment {
}
