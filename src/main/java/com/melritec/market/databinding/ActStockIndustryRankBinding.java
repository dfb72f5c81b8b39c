/*
 * Finds five views of act_stock_industry_rank by id under the root passed to bind and keeps them
 * as fields; there is no inflate, so the page inflates the layout and binds its root.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.melritec.android.libui.tab.TabPageIndicator;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.market.R;

/**
 * Binding for act_stock_industry_rank.xml (StockIndustryRankActivity).
 */
public class ActStockIndustryRankBinding extends ViewDataBinding {
    @NonNull
    public final View rootLayout;
    @NonNull
    public final CustomTitleBar titleBar;
    @NonNull
    public final TabPageIndicator tabIndicator;
    @NonNull
    public final ImageView ivSetting;
    @NonNull
    public final ViewPager vpIndustry;

    protected ActStockIndustryRankBinding(@NonNull View root) {
        super(root);
        // Searched for by id like the others; it is the root itself only if the layout's root
        // carries this id, since findViewById also checks the view it is called on.
        rootLayout = root.findViewById(R.id.root_layout);
        titleBar = root.findViewById(R.id.title_bar);
        tabIndicator = root.findViewById(R.id.tab_indicator);
        ivSetting = root.findViewById(R.id.iv_setting);
        vpIndustry = root.findViewById(R.id.vp_industry);
    }

    @NonNull
    public static ActStockIndustryRankBinding bind(@NonNull View root) {
        return new ActStockIndustryRankBinding(root);
    }
}
