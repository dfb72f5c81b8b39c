/*
 * Wraps a page view that is already inflated and exposes its FrameLayout container, which bind
 * finds by id under that view. The protected constructor takes the container ready-made.
 */
package com.melritec.trade.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.trade.R;

/** Binding of market_activity_deal_stock: the container the order page's fragment goes in. */
public class MarketActivityDealStockBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout flContainer;

    protected MarketActivityDealStockBinding(@NonNull View root, @NonNull FrameLayout flContainer) {
        super(root);
        this.flContainer = flContainer;
    }

    @NonNull
    public static MarketActivityDealStockBinding bind(@NonNull View root) {
        // The view with id fl_container must be a FrameLayout for this cast to pass.
        return new MarketActivityDealStockBinding(root, (FrameLayout) root.findViewById(R.id.fl_container));
    }
}
