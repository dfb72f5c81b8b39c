/*
 * Binds the stock analysis container: a root linear layout, a nested title bar binding and a pager
 * view. The title bar is held as its own binding, built from the view with id title_bar, rather
 * than as a plain view.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.ViewPagerForScrollView;

/**
 * Binding for activity_stock_detail_analysis_container.xml.
 */
public class ActivityStockDetailAnalysisContainerBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final MarketStockAnalysisTitleBarBinding titleBar;
    @NonNull
    public final ViewPagerForScrollView viewPager;

    protected ActivityStockDetailAnalysisContainerBinding(@NonNull View root) {
        super(root);
        this.rootLayout = root.findViewById(R.id.root_layout);
        // MarketStockAnalysisTitleBarBinding.bind is given the included title bar's view, so that
        // binding works on that view rather than on this layout's root.
        this.titleBar = MarketStockAnalysisTitleBarBinding.bind(root.findViewById(R.id.title_bar));
        this.viewPager = root.findViewById(R.id.view_pager);
    }

    @NonNull
    public static ActivityStockDetailAnalysisContainerBinding bind(@NonNull View root) {
        return new ActivityStockDetailAnalysisContainerBinding(root);
    }
}
