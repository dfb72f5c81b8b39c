/*
 * Binds the stakeholders card: a title bar, a fund holders view, a divider and a supply chain
 * view, each found by ID once in the constructor. inflate hands the inflated view to bind, which
 * just runs the constructor, so both entry points give the same kind of binding.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.melritec.market.mvp.ui.widget.stockDetail.CommonStockTitleBarView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailFundHoldersView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailMarketAllSupplyChainView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.melritec.market.R;

/**
 * Binding for market_stock_stakeholders_view.xml (the stakeholders card: title, fund holders, divider, supply chain).
 */
public class MarketStockStakeholdersViewBinding extends ViewDataBinding {
    @NonNull
    public final CommonStockTitleBarView titleBar;

    @NonNull
    public final StockDetailFundHoldersView fundHoldersView;

    /**
     * Kept as a plain View, so the layout may use any view class for the divider.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final StockDetailMarketAllSupplyChainView supplyChainView;

    protected MarketStockStakeholdersViewBinding(@NonNull View root) {
        super(root);
        this.titleBar = root.findViewById(R.id.title_bar);
        this.fundHoldersView = root.findViewById(R.id.fund_holders_view);
        this.divider = root.findViewById(R.id.divider);
        // findViewById is generic, so a view of another class under one of these IDs throws
        // ClassCastException during construction.
        this.supplyChainView = root.findViewById(R.id.supply_chain_view);
    }

    @NonNull
    public static MarketStockStakeholdersViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false lets parent set the root's layout params; the root
        // joins parent only when attachToParent is true and parent is non-null.
        View root = inflater.inflate(R.layout.market_stock_stakeholders_view, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MarketStockStakeholdersViewBinding bind(@NonNull View root) {
        return new MarketStockStakeholdersViewBinding(root);
    }
}
