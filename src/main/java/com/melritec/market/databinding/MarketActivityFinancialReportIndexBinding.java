/*
 * Gives typed access to the title bar, tab strip and pager of
 * market_activity_financial_report_index, resolved by id from a root that bind receives already
 * inflated.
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
 * Binding for market_activity_financial_report_index.xml.
 */
public class MarketActivityFinancialReportIndexBinding extends ViewDataBinding {
    @NonNull
    public final CustomTitleBar titleBar;
    @NonNull
    public final LBTabSegment tabSegment;
    @NonNull
    public final ViewPager viewPager;

    protected MarketActivityFinancialReportIndexBinding(@NonNull View root) {
        super(root);
        // Each field is set once here from a search over root's subtree, root included; an id
        // missing from the layout leaves that field null despite the annotation.
        this.titleBar = root.findViewById(R.id.title_bar);
        this.tabSegment = root.findViewById(R.id.tab_segment);
        this.viewPager = root.findViewById(R.id.view_pager);
    }

    @NonNull
    public static MarketActivityFinancialReportIndexBinding bind(@NonNull View root) {
        return new MarketActivityFinancialReportIndexBinding(root);
    }
}
