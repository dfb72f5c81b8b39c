/*
 * Looks up the financial report list's header, divider, refresh container, list and empty
 * placeholder once when bind is called, and exposes them as final fields. The binding holds no
 * variables and changes no visibility itself, so showing the list or the empty layout is left to
 * code holding this binding.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.stockDetail.financialOverview.StockFinancialReportListHeaderView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for stock_view_financial_report_list.xml.
 */
public class StockViewFinancialReportListBinding extends ViewDataBinding {
    @NonNull
    public final StockFinancialReportListHeaderView headerView;
    @NonNull
    public final View divider;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final RecyclerView listView;
    @NonNull
    public final FrameLayout layoutEmpty;

    protected StockViewFinancialReportListBinding(@NonNull View root) {
        super(root);
        this.headerView = root.findViewById(R.id.header_view);
        this.divider = root.findViewById(R.id.divider);
        this.refreshLayout = root.findViewById(R.id.refresh_layout);
        this.listView = root.findViewById(R.id.list_view);
        this.layoutEmpty = root.findViewById(R.id.layout_empty);
    }

    /**
     * A new binding, with fresh lookups, is returned on every call.
     */
    @NonNull
    public static StockViewFinancialReportListBinding bind(@NonNull View root) {
        return new StockViewFinancialReportListBinding(root);
    }
}
