/*
 * Binds a screen without a title bar: two ImageView buttons, a tab strip and a pager are found by
 * id in the supplied root and kept as final fields.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.melritec.android.libui.tabindicator.LBTabSegment;
import com.melritec.market.R;

/**
 * Binding for market_activity_hot_stock_thing.xml.
 */
public class MarketActivityHotStockThingBinding extends ViewDataBinding {
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final ImageView describeButton;
    @NonNull
    public final LBTabSegment tabPageIndicator;
    @NonNull
    public final ViewPager viewPager;

    protected MarketActivityHotStockThingBinding(@NonNull View root) {
        super(root);
        backButton = root.findViewById(R.id.back_button);
        describeButton = root.findViewById(R.id.describe_button);
        // The tab strip and the pager are only looked up here; linking the tabs to the pages is
        // left to the caller, which gets both from this binding.
        tabPageIndicator = root.findViewById(R.id.tab_page_indicator);
        viewPager = root.findViewById(R.id.view_pager);
    }

    @NonNull
    public static MarketActivityHotStockThingBinding bind(@NonNull View root) {
        return new MarketActivityHotStockThingBinding(root);
    }
}
