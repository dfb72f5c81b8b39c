package com.melritec.market.mvp.ui.fragment.detail;

/**
 * The "finance" tab of the stock detail page.
 */
public class DynamicStockDetailFinanceFragment extends DynamicStockDetailBaseFragment {
}
