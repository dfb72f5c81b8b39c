/*
 * Wraps a layout whose root is itself an IndustryRevenueView, and stores a SupplyDetailViewModel
 * that callers can set and read back.
 */
package com.melritec.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.mvp.ui.widget.market.IndustryRevenueView;
import com.melritec.market.mvvm.viewmodel.SupplyDetailViewModel;

/**
 * Binding for market_view_supply_detail_revenue.xml (SupplyRevenueView): its root is the revenue view.
 */
public class MarketViewSupplyDetailRevenueBinding extends ViewDataBinding {
    @NonNull public final IndustryRevenueView industryRevenueView;
    @Nullable private SupplyDetailViewModel model;

    protected MarketViewSupplyDetailRevenueBinding(@NonNull View root) {
        super(root);
        // The root is cast directly, so the layout's top element must be an IndustryRevenueView or
        // the constructor throws ClassCastException.
        industryRevenueView = (IndustryRevenueView) root;
    }

    /**
     * Only stores the model for getModel. The revenue view is not updated by this call.
     */
    public void setModel(@Nullable SupplyDetailViewModel model) {
        this.model = model;
    }

    @Nullable
    public SupplyDetailViewModel getModel() {
        return model;
    }

    @NonNull
    public static MarketViewSupplyDetailRevenueBinding bind(@NonNull View root) {
        return new MarketViewSupplyDetailRevenueBinding(root);
    }
}
