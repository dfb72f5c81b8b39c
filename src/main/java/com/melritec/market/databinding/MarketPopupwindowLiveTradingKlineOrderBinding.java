/*
 * Inflates a layout whose root is itself a RecyclerView and exposes that view both as the root and
 * as recyclerView. There are no other views to look up.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.market.R;

/**
 * Binding for market_popupwindow_live_trading_kline_order.xml: the list of orders at a chart point.
 */
public class MarketPopupwindowLiveTradingKlineOrderBinding {
    @NonNull
    private final RecyclerView root;
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * No lookup is needed: root and recyclerView are the same object, so getRoot() and
     * recyclerView are interchangeable.
     */
    private MarketPopupwindowLiveTradingKlineOrderBinding(@NonNull RecyclerView root) {
        this.root = root;
        this.recyclerView = root;
    }

    @NonNull
    public RecyclerView getRoot() {
        return root;
    }

    @NonNull
    public static MarketPopupwindowLiveTradingKlineOrderBinding inflate(@NonNull LayoutInflater inflater,
                                                                      @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.market_popupwindow_live_trading_kline_order, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        // The cast throws ClassCastException if the layout root is not a RecyclerView. With the
        // flag true and a non-null parent, the list is already a child of parent when this
        // returns.
        return new MarketPopupwindowLiveTradingKlineOrderBinding((RecyclerView) root);
    }
}
