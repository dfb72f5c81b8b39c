package com.melritec.market.mvp.ui.fragment.detail;

/**
 * The "wiki" tab of the stock detail page.
 */
public class DynamicStockDetailEncyclopediasFragment extends DynamicStockDetailBaseFragment {
}
