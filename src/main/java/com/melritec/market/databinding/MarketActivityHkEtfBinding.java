/*
 * Resolves the title bar, tab strip and pager from the root passed to bind, and holds them as
 * final fields.
 */
package com.melritec.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.melritec.android.libui.tabindicator.LBTabSegment;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.market.R;

/**
 * Binding for market_activity_hk_etf.xml.
 */
public class MarketActivityHkEtfBinding extends ViewDataBinding {
    @NonNull public final CustomTitleBar titleBar;
    @NonNull public final LBTabSegment tabSegment;
    @NonNull public final ViewPager viewPager;

    protected MarketActivityHkEtfBinding(@NonNull View root) {
        super(root);
        // Lookups run once, in declaration order, over root's whole subtree; if an id matches more
        // than one view, the first one found is returned.
        titleBar = root.findViewById(R.id.title_bar);
        tabSegment = root.findViewById(R.id.tab_segment);
        viewPager = root.findViewById(R.id.view_pager);
    }

    @NonNull
    public static MarketActivityHkEtfBinding bind(@NonNull View root) {
        return new MarketActivityHkEtfBinding(root);
    }
}
