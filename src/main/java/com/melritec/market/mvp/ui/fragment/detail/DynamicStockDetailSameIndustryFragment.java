package com.melritec.market.mvp.ui.fragment.detail;

import com.melritec.android.libui.drawer.DrawerLayoutScrollView;

/**
 * A detail-page tab of the stock's industry peers; the page hands its scroll view to the drawer.
 */
public class DynamicStockDetailSameIndustryFragment extends DynamicStockDetailBaseFragment {

    public DrawerLayoutScrollView getScrollView() {
        return scrollView;
    }
}
