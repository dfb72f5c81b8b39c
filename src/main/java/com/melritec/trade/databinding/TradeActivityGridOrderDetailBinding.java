/*
 * Builds the grid order detail page's binding from its LinearLayout root, and the private
 * constructor finds eight child views once by id: a history tip, a pull-to-refresh layout, a quote
 * header, a detail view, two containers, and a tab layout with a pager. inflate creates the view
 * tree without a parent and goes through bind, so a view that is already inflated can also be
 * bound directly.
 */
package com.melritec.trade.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.melritec.mdtrade.widget.order.OrderDetailQuoteTopView;
import com.melritec.mdtrade.widget.view.TradeGridOrderDetailView;
import com.melritec.trade.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding of trade_activity_grid_order_detail: a grid order's stock, its detail and actions, and
 * the tabs of its detail, sub-orders and history.
 */
public final class TradeActivityGridOrderDetailBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView historyTip;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final OrderDetailQuoteTopView stockHeaderView;
    @NonNull
    public final TradeGridOrderDetailView detailView;
    @NonNull
    public final LinearLayout contentContainer;
    @NonNull
    public final LinearLayout tabContainer;
    @NonNull
    public final TabLayout tabLayout;
    /**
     * The binding only exposes tabLayout and viewPager; it does not link the tabs to the pager.
     */
    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Every lookup runs under the root, so the layout must keep these eight ids for the fields to
     * be set.
     */
    private TradeActivityGridOrderDetailBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        historyTip = rootView.findViewById(R.id.history_tip);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        stockHeaderView = rootView.findViewById(R.id.stock_header_view);
        detailView = rootView.findViewById(R.id.detail_view);
        contentContainer = rootView.findViewById(R.id.content_container);
        tabContainer = rootView.findViewById(R.id.tab_container);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.view_pager);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TradeActivityGridOrderDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root element's layout params are not applied at inflation time.
        return bind(inflater.inflate(R.layout.trade_activity_grid_order_detail, null, false));
    }

    @NonNull
    public static TradeActivityGridOrderDetailBinding bind(@NonNull View view) {
        // bind casts the view, so it must be the layout's LinearLayout root; a view of another
        // type fails the cast.
        return new TradeActivityGridOrderDetailBinding((LinearLayout) view);
    }
}
