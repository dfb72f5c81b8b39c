/*
 * Wraps an inflated selection screen, fetching its refresh layout, Epoxy list and skeleton
 * container by id once, at construction. The binding holds no other state. Because the constructor
 * is protected, bind is the public way to create one.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melritec.market.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for market_fragment_stock_detail_deep_data_select.xml.
 */
public class MarketFragmentStockDetailDeepDataSelectBinding extends ViewDataBinding {
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final EpoxyRecyclerView ervList;
    @NonNull
    public final FrameLayout skeletonContainer;

    /**
     * Lookups run in field order against root's subtree, so root must already hold all three ids.
     */
    protected MarketFragmentStockDetailDeepDataSelectBinding(@NonNull View root) {
        super(root);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        ervList = root.findViewById(R.id.erv_list);
        skeletonContainer = root.findViewById(R.id.skeleton_container);
    }

    @NonNull
    public static MarketFragmentStockDetailDeepDataSelectBinding bind(@NonNull View root) {
        return new MarketFragmentStockDetailDeepDataSelectBinding(root);
    }
}
