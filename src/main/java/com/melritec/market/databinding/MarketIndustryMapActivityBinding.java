/*
 * Exposes a navigation bar, its back, title and down icons, the title text, segment tabs and a
 * pager as final fields. All seven are resolved from one root in the constructor. Nothing here
 * links the tab segment to the pager, so the caller must do that after bind.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.android.libui.tabindicator.LBTabSegment;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.ViewPagerForScrollView;

/**
 * Binding for market_industry_map_activity.xml.
 */
public class MarketIndustryMapActivityBinding extends ViewDataBinding {
    @NonNull
    public final View marketNavbar;
    @NonNull
    public final ImageView imageNavTitleBackIcon;
    @NonNull
    public final ImageView igvTitleIcon;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final ImageView ivTitleDownIcon;
    @NonNull
    public final LBTabSegment segmentTab;
    @NonNull
    public final ViewPagerForScrollView vpIndustry;

    /**
     * marketNavbar is kept as a plain View, so any type-specific call needs a cast. The icons and
     * title below are looked up from root, not from inside the navbar.
     */
    protected MarketIndustryMapActivityBinding(@NonNull View root) {
        super(root);
        marketNavbar = root.findViewById(R.id.market_navbar);
        imageNavTitleBackIcon = root.findViewById(R.id.image_nav_title_back_icon);
        igvTitleIcon = root.findViewById(R.id.igv_title_icon);
        tvTitle = root.findViewById(R.id.tv_title);
        ivTitleDownIcon = root.findViewById(R.id.iv_title_down_icon);
        segmentTab = root.findViewById(R.id.segment_tab);
        vpIndustry = root.findViewById(R.id.vp_industry);
    }

    /**
     * Takes an already inflated tree. To build one, inflate the layout first and pass its root.
     */
    @NonNull
    public static MarketIndustryMapActivityBinding bind(@NonNull View root) {
        return new MarketIndustryMapActivityBinding(root);
    }
}
