/*
 * Holds the views of one section: a title, a tab strip, a currency label, a pie chart, a list
 * header with its year-on-year title, a revenue list with shadows above and below it, an empty
 * view and a more link. It implements ViewBinding, so getRoot hands out the LinearLayout root.
 * inflate always ends in bind, and bind simply runs the constructor, which looks up every child by
 * ID once and keeps the result.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.melritec.android.libui.charting.charts.PieChart;
import com.melritec.android.libui.widget.DataEmptyView;
import com.melritec.libcomment.ui.widget.ContainerGroupTabView;
import com.melritec.market.R;

/**
 * Binding for market_stock_detail_segment_view.xml (StockDetailSegmentView).
 */
public final class MarketStockDetailSegmentViewBinding implements ViewBinding {
    /**
     * Kept typed as LinearLayout so getRoot can return it without a cast at call sites.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final ContainerGroupTabView segmentTab;

    @NonNull
    public final TextView tvCurrency;

    @NonNull
    public final PieChart pieChart;

    @NonNull
    public final LinearLayout listHeader;

    @NonNull
    public final TextView tvYoyTitle;

    @NonNull
    public final RecyclerView rvRevenue;

    @NonNull
    public final View topShadow;

    @NonNull
    public final View bottomShadow;

    @NonNull
    public final DataEmptyView emptyView;

    @NonNull
    public final TextView tvMore;

    private MarketStockDetailSegmentViewBinding(@NonNull View rootView) {
        // The cast throws ClassCastException if bind gets a view whose class is not LinearLayout,
        // so bind only fits this layout's root.
        this.rootView = (LinearLayout) rootView;
        this.titleView = rootView.findViewById(R.id.title_view);
        this.segmentTab = rootView.findViewById(R.id.segment_tab);
        this.tvCurrency = rootView.findViewById(R.id.tv_currency);
        this.pieChart = rootView.findViewById(R.id.pie_chart);
        this.listHeader = rootView.findViewById(R.id.list_header);
        this.tvYoyTitle = rootView.findViewById(R.id.tv_yoy_title);
        this.rvRevenue = rootView.findViewById(R.id.rv_revenue);
        this.topShadow = rootView.findViewById(R.id.top_shadow);
        this.bottomShadow = rootView.findViewById(R.id.bottom_shadow);
        this.emptyView = rootView.findViewById(R.id.empty_view);
        // findViewById is generic, so a view of another class under one of these IDs throws
        // ClassCastException here in the constructor rather than later at use.
        this.tvMore = rootView.findViewById(R.id.tv_more);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MarketStockDetailSegmentViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false lets parent supply the root's layout params;
        // attaching happens below only when asked and a parent is present, so a null parent yields
        // a detached view.
        View root = inflater.inflate(R.layout.market_stock_detail_segment_view, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MarketStockDetailSegmentViewBinding bind(@NonNull View rootView) {
        return new MarketStockDetailSegmentViewBinding(rootView);
    }
}
