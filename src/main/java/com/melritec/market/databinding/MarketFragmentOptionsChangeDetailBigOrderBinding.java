/*
 * Binds the big order detail fragment layout: an empty view, a synced horizontal scroll view, a
 * RecyclerView and a SmartRefreshLayout, resolved once from the root passed to bind.
 */
package com.melritec.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.android.libui.scroll.SyncHorizontalScrollView;
import com.melritec.common.uiLib.epoxy.CommonEmptyView;
import com.melritec.market.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for market_fragment_options_change_detail_big_order.xml.
 */
public class MarketFragmentOptionsChangeDetailBigOrderBinding extends ViewDataBinding {
    @NonNull
    public final CommonEmptyView emptyView;
    @NonNull
    public final SyncHorizontalScrollView groupIndicatorScroll;
    @NonNull
    public final RecyclerView bodyShow;
    @NonNull
    public final SmartRefreshLayout smartRefreshLayout;

    protected MarketFragmentOptionsChangeDetailBigOrderBinding(@NonNull View root) {
        super(root);
        emptyView = root.findViewById(R.id.empty_view);
        groupIndicatorScroll = root.findViewById(R.id.group_indicator_scroll);
        // Field names and id names differ here: bodyShow reads recycler_view and
        // smartRefreshLayout reads refresh_layout. Renaming in the layout therefore means editing
        // these ids, not the field names.
        bodyShow = root.findViewById(R.id.recycler_view);
        smartRefreshLayout = root.findViewById(R.id.refresh_layout);
    }

    @NonNull
    public static MarketFragmentOptionsChangeDetailBigOrderBinding bind(@NonNull View root) {
        return new MarketFragmentOptionsChangeDetailBigOrderBinding(root);
    }
}
