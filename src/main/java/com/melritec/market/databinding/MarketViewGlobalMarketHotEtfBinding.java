/*
 * Gives typed access to the title text and recycler view of an already inflated card through bind;
 * the class has no inflate method.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.market.R;

/**
 * Binding for market_view_global_market_hot_etf.xml.
 */
public class MarketViewGlobalMarketHotEtfBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleView;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Lookups search root's subtree without checks, so a missing title_view or recycler_view
     * leaves that field null.
     */
    protected MarketViewGlobalMarketHotEtfBinding(@NonNull View root) {
        super(root);
        titleView = root.findViewById(R.id.title_view);
        recyclerView = root.findViewById(R.id.recycler_view);
    }

    @NonNull
    public static MarketViewGlobalMarketHotEtfBinding bind(@NonNull View root) {
        return new MarketViewGlobalMarketHotEtfBinding(root);
    }
}
