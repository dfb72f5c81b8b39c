/*
 * Holds the industry page's back and refresh images, tab indicator and view pager from
 * ac_new_market_industry, found once by id under the root given to bind.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.melritec.android.libui.tab.TabPageIndicator;
import com.melritec.market.R;

/**
 * Binding for ac_new_market_industry.xml.
 */
public class AcNewMarketIndustryBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final TabPageIndicator tabLayout;
    @NonNull
    public final ViewPager viewPager;
    @NonNull
    public final ImageView ivRefresh;

    /**
     * bind needs a root inflated from this layout; for any other root, the ids are absent and
     * findViewById leaves the fields null despite their NonNull marks.
     */
    protected AcNewMarketIndustryBinding(@NonNull View root) {
        super(root);
        ivBack = root.findViewById(R.id.iv_back);
        tabLayout = root.findViewById(R.id.tab_layout);
        viewPager = root.findViewById(R.id.view_pager);
        ivRefresh = root.findViewById(R.id.iv_refresh);
    }

    @NonNull
    public static AcNewMarketIndustryBinding bind(@NonNull View root) {
        return new AcNewMarketIndustryBinding(root);
    }
}
