/*
 * Binds one item layout and exposes its name, market, code and ratio texts plus a bar view.
 * inflate builds an item with or without attaching it, and bind wraps an item inflated elsewhere.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import android.widget.TextView;

import com.melritec.market.R;

/**
 * Binding for market_view_stock_detail_top_holding_item.xml.
 */
public class MarketViewStockDetailTopHoldingItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvMarket;
    @NonNull
    public final TextView tvCode;
    @NonNull
    public final TextView tvRatio;
    /**
     * Typed as a plain View, so only generic View methods are available on the bar without a cast.
     */
    @NonNull
    public final View viewBar;

    protected MarketViewStockDetailTopHoldingItemBinding(@NonNull View root) {
        super(root);
        tvName = root.findViewById(R.id.tv_name);
        tvMarket = root.findViewById(R.id.tv_market);
        tvCode = root.findViewById(R.id.tv_code);
        tvRatio = root.findViewById(R.id.tv_ratio);
        viewBar = root.findViewById(R.id.view_bar);
    }

    @NonNull
    public static MarketViewStockDetailTopHoldingItemBinding bind(@NonNull View root) {
        return new MarketViewStockDetailTopHoldingItemBinding(root);
    }

    @NonNull
    public static MarketViewStockDetailTopHoldingItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Called repeatedly with attachToParent true, each new item is appended as the parent's
        // last child in call order. Each call returns its own binding.
        View root = inflater.inflate(R.layout.market_view_stock_detail_top_holding_item, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new MarketViewStockDetailTopHoldingItemBinding(root);
    }
}
