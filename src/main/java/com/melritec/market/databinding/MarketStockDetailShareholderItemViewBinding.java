/*
 * Merges one shareholder row layout into a given parent and exposes its name label, synchronised
 * horizontal scroll view and linear container. There is no separate root; the parent passed to
 * inflate is stored and returned by getRoot.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melritec.android.libui.scroll.SyncHorizontalScrollView;
import com.melritec.market.R;

/** Binding for market_stock_detail_shareholder_item_view.xml (merged into its parent): tvName, groupIndicatorScroll, container. */
public class MarketStockDetailShareholderItemViewBinding {
    /**
     * Holds the parent, not a view from this layout.
     */
    @NonNull
    private final ViewGroup root;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final SyncHorizontalScrollView groupIndicatorScroll;
    @NonNull
    public final LinearLayout container;

    private MarketStockDetailShareholderItemViewBinding(@NonNull ViewGroup root) {
        this.root = root;
        this.tvName = root.findViewById(R.id.tv_name);
        this.groupIndicatorScroll = root.findViewById(R.id.group_indicator_scroll);
        this.container = root.findViewById(R.id.container);
    }

    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static MarketStockDetailShareholderItemViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent,
                                                                      boolean attachToParent) {
        // The views go into parent whatever attachToParent says, and the lookups run over all of
        // parent. Each row therefore needs its own parent for the IDs to resolve to that row's
        // views rather than an earlier row's.
        inflater.inflate(R.layout.market_stock_detail_shareholder_item_view, parent, true);
        return new MarketStockDetailShareholderItemViewBinding(parent);
    }
}
