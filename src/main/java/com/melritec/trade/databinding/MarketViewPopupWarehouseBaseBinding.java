/*
 * Inflates the popup's rows and keeps ten child views found by id: a title text view and a list
 * for each of four sections, plus an empty view and a settings link. There is no attach flag; the
 * inflated view is always added to parent, so parent is required.
 */
package com.melritec.trade.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.melritec.trade.R;

/**
 * Binding for market_view_popup_warehouse_base.xml (the order page's position popup: cash, max, short-sell and most used rows).
 */
public class MarketViewPopupWarehouseBaseBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvCurrency;

    @NonNull
    public final RecyclerView rvCurrency;

    @NonNull
    public final TextView tvMax;

    @NonNull
    public final RecyclerView rvMax;

    @NonNull
    public final TextView tvSellEmpty;

    @NonNull
    public final RecyclerView rvSellEmpty;

    @NonNull
    public final TextView tvMostUsed;

    @NonNull
    public final RecyclerView rvMostUsed;

    @NonNull
    public final TextView emptyView;

    @NonNull
    public final TextView tvSetting;

    protected MarketViewPopupWarehouseBaseBinding(@NonNull View root) {
        super(root);
        // Each title text view is paired with the list that follows it, and every lookup runs
        // under the inflated root rather than under parent.
        tvCurrency = root.findViewById(R.id.tv_currency);
        rvCurrency = root.findViewById(R.id.rv_currency);
        tvMax = root.findViewById(R.id.tv_max);
        rvMax = root.findViewById(R.id.rv_max);
        tvSellEmpty = root.findViewById(R.id.tv_sell_empty);
        rvSellEmpty = root.findViewById(R.id.rv_sell_empty);
        tvMostUsed = root.findViewById(R.id.tv_most_used);
        rvMostUsed = root.findViewById(R.id.rv_most_used);
        emptyView = root.findViewById(R.id.empty_view);
        tvSetting = root.findViewById(R.id.tv_setting);
    }

    /** Inflates the popup's rows into [parent]. */
    @NonNull
    public static MarketViewPopupWarehouseBaseBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing parent with false lets the inflater build layout params that fit parent before
        // the explicit add below.
        View root = inflater.inflate(R.layout.market_view_popup_warehouse_base, parent, false);
        // The add happens before the binding is built, so the returned root already has parent as
        // its parent; placing it elsewhere afterwards means removing it from parent first.
        parent.addView(root);
        // The constructor finds the ten views under root, so every id above must exist in this
        // layout.
        return new MarketViewPopupWarehouseBaseBinding(root);
    }
}
