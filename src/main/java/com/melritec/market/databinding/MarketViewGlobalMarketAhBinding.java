/*
 * Gives typed access to the recycler view and the more view of an already inflated card; it never
 * inflates, so the caller supplies the view.
 */
package com.melritec.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.market.R;

/**
 * Binding for market_view_global_market_ah.xml.
 */
public class MarketViewGlobalMarketAhBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final View moreView;

    /**
     * Both lookups are unchecked, so root must contain recycler_view and more_view.
     */
    protected MarketViewGlobalMarketAhBinding(@NonNull View root) {
        super(root);
        recyclerView = root.findViewById(R.id.recycler_view);
        moreView = root.findViewById(R.id.more_view);
    }

    @NonNull
    public static MarketViewGlobalMarketAhBinding bind(@NonNull View root) {
        return new MarketViewGlobalMarketAhBinding(root);
    }
}
