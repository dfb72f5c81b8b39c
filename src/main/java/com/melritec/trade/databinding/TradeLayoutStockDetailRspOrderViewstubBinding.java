/*
 * Merges a layout holding one ViewStub into a caller's parent and keeps the stub for later. The
 * stub is found just after the merge, and its content is built only when a caller inflates it,
 * which can happen once.
 */
package com.melritec.trade.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melritec.trade.R;

/**
 * Binding for layout trade_layout_stock_detail_rsp_order_viewstub (a <merge>: its stub is added to the parent, which is the root).
 */
public final class TradeLayoutStockDetailRspOrderViewstubBinding implements ViewBinding {
    /**
     * The parent that received the merge, kept as the root because the layout has no root of its
     * own.
     */
    @NonNull
    private final ViewGroup rootView;

    /**
     * Inflating the stub swaps it out of parent for the inflated view; calling inflate on it a
     * second time throws IllegalStateException.
     */
    @NonNull
    public final ViewStub viewStub;

    private TradeLayoutStockDetailRspOrderViewstubBinding(@NonNull ViewGroup rootView, @NonNull ViewStub viewStub) {
        this.rootView = rootView;
        this.viewStub = viewStub;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static TradeLayoutStockDetailRspOrderViewstubBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // A merge layout needs a parent to attach to; without one LayoutInflater throws
        // InflateException.
        inflater.inflate(R.layout.trade_layout_stock_detail_rsp_order_viewstub, parent);
        // Uses the same view_stub id as the order stub layout, so with both merged into one parent
        // this lookup returns whichever stub comes first.
        return new TradeLayoutStockDetailRspOrderViewstubBinding(parent, parent.findViewById(R.id.view_stub));
    }
}
