/*
 * Gives typed access to a tab indicator and a view pager, both resolved once from the root passed
 * to bind. Nothing here connects the pager to the indicator, so the caller must wire them
 * together.
 */
package com.melritec.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.melritec.android.libui.tab.TabPageIndicator;
import com.melritec.market.R;

/**
 * Binding for market_fragment_stock_detail_deep_relative_article.xml.
 */
public class MarketFragmentStockDetailDeepRelativeArticleBinding extends ViewDataBinding {
    @NonNull
    public final TabPageIndicator tabIndicator;
    @NonNull
    public final ViewPager viewPager;

    /**
     * There are only two lookups, and a view outside root's subtree cannot be found.
     */
    protected MarketFragmentStockDetailDeepRelativeArticleBinding(@NonNull View root) {
        super(root);
        tabIndicator = root.findViewById(R.id.tab_indicator);
        viewPager = root.findViewById(R.id.view_pager);
    }

    @NonNull
    public static MarketFragmentStockDetailDeepRelativeArticleBinding bind(@NonNull View root) {
        return new MarketFragmentStockDetailDeepRelativeArticleBinding(root);
    }
}
