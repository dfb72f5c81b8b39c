/*
 * Holds typed references to the eleven views of the financial card, found by id under one root
 * view. Callers either let inflate build the card, optionally adding it to a parent, or pass an
 * existing card view to bind, and both paths end in the same constructor.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.melritec.market.mvp.ui.widget.market.FinancialTimeChoseViewNew;
import com.melritec.market.mvp.ui.widget.stockDetail.CommonStockTitleBarView;
import com.melritec.market.mvp.ui.widget.stockDetail.FinancialEntranceView;
import com.melritec.market.mvp.ui.widget.stockDetail.FinancialLineChart;
import com.melritec.market.mvp.ui.widget.stockDetail.FinancialTabGridView;
import com.melritec.market.R;

/**
 * Binding for market_view_financial.xml (a statement card).
 */
public class MarketViewFinancialBinding extends ViewDataBinding {
    @NonNull
    public final CommonStockTitleBarView titleBar;
    @NonNull
    public final FinancialTabGridView tabView;
    @NonNull
    public final FinancialTimeChoseViewNew periodView;
    @NonNull
    public final View emptyView;
    @NonNull
    public final LinearLayout llLegend;
    /**
     * Same widget type as chartKline; only the id tells the two apart, so swapping ids swaps which
     * chart each field drives.
     */
    @NonNull
    public final FinancialLineChart chart;
    @NonNull
    public final FinancialLineChart chartKline;
    @NonNull
    public final View accountEmptyView;
    @NonNull
    public final TextView tvIndustryRank;
    @NonNull
    public final LinearLayout llFinancial;
    @NonNull
    public final FinancialEntranceView financialEntrance;

    /**
     * Each lookup searches root and its descendants without a check, so root must carry every id
     * below or the matching field stays null.
     */
    protected MarketViewFinancialBinding(@NonNull View root) {
        super(root);
        this.titleBar = root.findViewById(R.id.title_bar);
        this.tabView = root.findViewById(R.id.tab_view);
        this.periodView = root.findViewById(R.id.period_view);
        this.emptyView = root.findViewById(R.id.empty_view);
        this.llLegend = root.findViewById(R.id.ll_legend);
        this.chart = root.findViewById(R.id.chart);
        this.chartKline = root.findViewById(R.id.chart_kline);
        this.accountEmptyView = root.findViewById(R.id.account_empty_view);
        this.tvIndustryRank = root.findViewById(R.id.tv_industry_rank);
        this.llFinancial = root.findViewById(R.id.ll_financial);
        this.financialEntrance = root.findViewById(R.id.financial_entrance);
    }

    @NonNull
    public static MarketViewFinancialBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still lets a non-null parent supply layout params for
        // the root but leaves adding it to the next step; with a null parent the root's layout_
        // attributes are dropped.
        View root = inflater.inflate(R.layout.market_view_financial, parent, false);
        if (attachToParent && parent != null) {
            // addView appends at the end of parent's children, using the params set during
            // inflation.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Wraps a view that was inflated elsewhere; no inflation or attaching happens here.
     */
    @NonNull
    public static MarketViewFinancialBinding bind(@NonNull View root) {
        return new MarketViewFinancialBinding(root);
    }
}
