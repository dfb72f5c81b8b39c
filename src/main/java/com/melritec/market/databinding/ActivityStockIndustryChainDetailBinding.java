/*
 * Holds the industry chain detail screen's views: a view behind the status bar, the title bar, a
 * tab indicator and a pager. The constructor finds all four by id under the root and bind just
 * calls it, so the caller links the tabs to the pages.
 */
package com.melritec.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.android.libui.tab.TabPageIndicator;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.ViewPagerForScrollView;

/**
 * Binding for activity_stock_industry_chain_detail.xml (StockIndustryChainDetailActivity).
 */
public class ActivityStockIndustryChainDetailBinding extends ViewDataBinding {
    @NonNull
    public final View statusBarBg;
    @NonNull
    public final CustomTitleBar mainTitleBar;
    @NonNull
    public final TabPageIndicator tabLayout;
    @NonNull
    public final ViewPagerForScrollView viewPager;

    protected ActivityStockIndustryChainDetailBinding(@NonNull View root) {
        super(root);
        // statusBarBg is typed as a plain View, so only View methods such as setting its height or
        // background are available without a cast.
        statusBarBg = root.findViewById(R.id.status_bar_bg);
        mainTitleBar = root.findViewById(R.id.main_title_bar);
        tabLayout = root.findViewById(R.id.tab_layout);
        viewPager = root.findViewById(R.id.view_pager);
    }

    @NonNull
    public static ActivityStockIndustryChainDetailBinding bind(@NonNull View root) {
        return new ActivityStockIndustryChainDetailBinding(root);
    }
}
