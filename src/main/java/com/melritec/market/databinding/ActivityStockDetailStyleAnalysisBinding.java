/*
 * Holds the style analysis screen's six views as final fields, found by id under the root in the
 * constructor. There is no variable or listener here: callers wire the switch, the pager and the
 * recommendation list themselves through the fields. bind is the only way in.
 */
package com.melritec.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.AutoHeightViewPager;
import com.melritec.market.mvp.ui.widget.stockDetail.CommonStockTitleBarView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailInvestTypeView;

import global.longbridge.libpierui.widget.SwitchButton;

/** Binding for activity_stock_detail_style_analysis.xml. */
public class ActivityStockDetailStyleAnalysisBinding extends ViewDataBinding {
    @NonNull
    public final CustomTitleBar titleBar;
    @NonNull
    public final StockDetailInvestTypeView investTypeView;
    @NonNull
    public final SwitchButton switchButton;
    @NonNull
    public final AutoHeightViewPager viewPager;
    @NonNull
    public final CommonStockTitleBarView recommendTitleBar;
    @NonNull
    public final RecyclerView recommendRecyclerView;

    /**
     * The lookups don't depend on one another, so their order can change freely.
     */
    protected ActivityStockDetailStyleAnalysisBinding(@NonNull View root) {
        super(root);
        titleBar = root.findViewById(R.id.title_bar);
        investTypeView = root.findViewById(R.id.invest_type_view);
        switchButton = root.findViewById(R.id.switch_button);
        viewPager = root.findViewById(R.id.view_pager);
        // The recommendation block has its own title bar view and list, separate from the screen's
        // titleBar above.
        recommendTitleBar = root.findViewById(R.id.recommend_title_bar);
        recommendRecyclerView = root.findViewById(R.id.recommend_recycler_view);
    }

    @NonNull
    public static ActivityStockDetailStyleAnalysisBinding bind(@NonNull View root) {
        return new ActivityStockDetailStyleAnalysisBinding(root);
    }
}
