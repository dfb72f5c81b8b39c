/*
 * Binds the simple stock picker screen. It exposes the root and header views, the back, market
 * flag and market switch icons, a title, a segment container with its tab strip, and a pager.
 * Every reference comes from one constructor pass over the root handed to bind.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.melritec.android.libui.tabindicator.LBTabSegment;
import com.melritec.market.R;

/**
 * Binding for market_activity_simple_stock_picker.xml.
 */
public class MarketActivitySimpleStockPickerBinding extends ViewDataBinding {
    @NonNull
    public final View rootLayout;
    @NonNull
    public final View headerLayout;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final ImageView ivMarketFlag;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final ImageView ivMarketSwitch;
    @NonNull
    public final View segmentContainer;
    @NonNull
    public final LBTabSegment segmentTab;
    @NonNull
    public final ViewPager viewPager;

    protected MarketActivitySimpleStockPickerBinding(@NonNull View root) {
        super(root);
        // rootLayout can be root itself, since findViewById also checks the view it is called on.
        rootLayout = root.findViewById(R.id.root_layout);
        headerLayout = root.findViewById(R.id.header_layout);
        ivBack = root.findViewById(R.id.iv_back);
        ivMarketFlag = root.findViewById(R.id.iv_market_flag);
        tvTitle = root.findViewById(R.id.tv_title);
        ivMarketSwitch = root.findViewById(R.id.iv_market_switch);
        // segmentContainer is typed as a plain View, so callers can toggle its visibility but need
        // a cast for layout-specific calls.
        segmentContainer = root.findViewById(R.id.segment_container);
        segmentTab = root.findViewById(R.id.segment_tab);
        viewPager = root.findViewById(R.id.view_pager);
    }

    @NonNull
    public static MarketActivitySimpleStockPickerBinding bind(@NonNull View root) {
        return new MarketActivitySimpleStockPickerBinding(root);
    }
}
