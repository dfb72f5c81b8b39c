/*
 * Wraps a card whose only tracked child is an IndustrialChainItemView. Unlike the other bindings
 * here, the lookup happens in bind, and the constructor receives the child that was already found.
 */
package com.melritec.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.IndustrialChainItemView;

/**
 * Binding for item_market_supply_chain.xml (a card of the market page's industrial chains).
 */
public class ItemMarketSupplyChainBinding extends ViewDataBinding {
    @NonNull
    public final IndustrialChainItemView supplyChainView;

    protected ItemMarketSupplyChainBinding(@NonNull View root, @NonNull IndustrialChainItemView supplyChainView) {
        super(root);
        this.supplyChainView = supplyChainView;
    }

    @NonNull
    public static ItemMarketSupplyChainBinding bind(@NonNull View root) {
        // The cast throws ClassCastException if the view with this id is of another type; a
        // missing id passes null through.
        return new ItemMarketSupplyChainBinding(root, (IndustrialChainItemView) root.findViewById(R.id.supply_chain_view));
    }
}
