/*
 * Binds the big order detail screen: a back ImageView, title and update time texts, an empty view,
 * a synced horizontal scroll view, a RecyclerView and a SmartRefreshLayout. All seven are resolved
 * once in the constructor from the root given to bind.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.android.libui.scroll.SyncHorizontalScrollView;
import com.melritec.common.uiLib.epoxy.CommonEmptyView;
import com.melritec.market.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for market_activity_options_change_detail_big_order.xml.
 */
public class MarketActivityOptionsChangeDetailBigOrderBinding extends ViewDataBinding {
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final CommonEmptyView emptyView;
    @NonNull
    public final SyncHorizontalScrollView groupIndicatorScroll;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView updateTimeView;

    protected MarketActivityOptionsChangeDetailBigOrderBinding(@NonNull View root) {
        super(root);
        backButton = root.findViewById(R.id.back_button);
        // The empty view and the list are both exposed so the caller can choose which one to show;
        // nothing here toggles visibility.
        emptyView = root.findViewById(R.id.empty_view);
        groupIndicatorScroll = root.findViewById(R.id.group_indicator_scroll);
        recyclerView = root.findViewById(R.id.recycler_view);
        // refreshLayout and recyclerView are separate lookups that this code does not connect, so
        // refresh handling and list updates must be wired by the caller.
        refreshLayout = root.findViewById(R.id.refresh_layout);
        titleView = root.findViewById(R.id.title_view);
        updateTimeView = root.findViewById(R.id.update_time_view);
    }

    @NonNull
    public static MarketActivityOptionsChangeDetailBigOrderBinding bind(@NonNull View root) {
        return new MarketActivityOptionsChangeDetailBigOrderBinding(root);
    }
}
