/*
 * Binds the investment and financing screen's title bar, tab segment and view pager. Only bind is
 * offered, so the caller must inflate the layout and pass its root. The three views are then found
 * by ID once and kept for the binding's life.
 */
package com.melritec.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.android.libui.tabindicator.LBTabSegment;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.ViewPagerForScrollView;

/**
 * Binding for market_stock_investment_financing_activity.xml.
 */
public class MarketStockInvestmentFinancingActivityBinding extends ViewDataBinding {
    @NonNull
    public final CustomTitleBar titleBar;
    @NonNull
    public final LBTabSegment segmentTab;
    @NonNull
    public final ViewPagerForScrollView viewPager;

    protected MarketStockInvestmentFinancingActivityBinding(@NonNull View root) {
        super(root);
        this.titleBar = root.findViewById(R.id.title_bar);
        this.segmentTab = root.findViewById(R.id.segment_tab);
        this.viewPager = root.findViewById(R.id.view_pager);
    }

    /**
     * Any view is accepted here, but the fields resolve only if it holds the expected IDs.
     */
    @NonNull
    public static MarketStockInvestmentFinancingActivityBinding bind(@NonNull View root) {
        return new MarketStockInvestmentFinancingActivityBinding(root);
    }
}
