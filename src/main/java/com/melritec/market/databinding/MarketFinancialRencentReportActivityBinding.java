/*
 * Binds the recent financial report screen. It exposes a status bar view, a title bar, a header
 * with currency text and a period menu, a table header, a horizontal period scroller and its row,
 * two shadow views, the report list and an empty view. All twelve fields are filled in one
 * constructor pass from the root given to bind.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.android.libui.widget.DataEmptyView;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.market.FinancialTimeChoseViewNew;

import global.longbridge.libpierui.widget.LBHorizontalScrollView;

/**
 * Binding for market_financial_rencent_report_activity.xml.
 */
public class MarketFinancialRencentReportActivityBinding extends ViewDataBinding {
    @NonNull
    public final View statusBarView;
    @NonNull
    public final CustomTitleBar titleBar;
    @NonNull
    public final LinearLayout headerLayout;
    @NonNull
    public final TextView tvCurrency;
    @NonNull
    public final FinancialTimeChoseViewNew periodMenu;
    @NonNull
    public final FrameLayout tableHeaderLayout;
    @NonNull
    public final LBHorizontalScrollView scrollPeriods;
    @NonNull
    public final LinearLayout llPeriods;
    @NonNull
    public final View leftShadow;
    @NonNull
    public final View rightShadow;
    @NonNull
    public final RecyclerView rvReport;
    @NonNull
    public final DataEmptyView emptyView;

    protected MarketFinancialRencentReportActivityBinding(@NonNull View root) {
        super(root);
        statusBarView = root.findViewById(R.id.status_bar_view);
        titleBar = root.findViewById(R.id.title_bar);
        headerLayout = root.findViewById(R.id.header_layout);
        tvCurrency = root.findViewById(R.id.tv_currency);
        // periodMenu must be a FinancialTimeChoseViewNew in the layout; any type mismatch surfaces
        // as ClassCastException at these assignments.
        periodMenu = root.findViewById(R.id.period_menu);
        tableHeaderLayout = root.findViewById(R.id.table_header_layout);
        // Nothing here adds period entries or scroll listeners; scrollPeriods, llPeriods and the
        // two shadows are only handed out for the caller to manage.
        scrollPeriods = root.findViewById(R.id.scroll_periods);
        llPeriods = root.findViewById(R.id.ll_periods);
        leftShadow = root.findViewById(R.id.left_shadow);
        rightShadow = root.findViewById(R.id.right_shadow);
        rvReport = root.findViewById(R.id.rv_report);
        // rvReport and emptyView are both exposed, so showing one and hiding the other is left to
        // the caller.
        emptyView = root.findViewById(R.id.empty_view);
    }

    @NonNull
    public static MarketFinancialRencentReportActivityBinding bind(@NonNull View root) {
        return new MarketFinancialRencentReportActivityBinding(root);
    }
}
