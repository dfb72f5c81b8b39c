/*
 * Binds the top-holding card layout, which has a title bar, two text views and a LinearLayout
 * container. inflate builds the card from its resource, while bind wraps a root inflated
 * elsewhere. Both paths end in the same constructor and lookups.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import android.widget.LinearLayout;
import android.widget.TextView;
import com.melritec.market.mvp.ui.widget.stockDetail.CommonStockTitleBarView;

import com.melritec.market.R;

/**
 * Binding for market_view_stock_detail_top_holding.xml.
 */
public class MarketViewStockDetailTopHoldingBinding extends ViewDataBinding {
    @NonNull
    public final CommonStockTitleBarView titleBar;
    @NonNull
    public final TextView tvTotalRatio;
    @NonNull
    public final TextView tvUpdateTime;
    /**
     * Only the reference is held here. Any rows shown in this container must be added by the
     * caller.
     */
    @NonNull
    public final LinearLayout llContainer;

    protected MarketViewStockDetailTopHoldingBinding(@NonNull View root) {
        super(root);
        titleBar = root.findViewById(R.id.title_bar);
        tvTotalRatio = root.findViewById(R.id.tv_total_ratio);
        tvUpdateTime = root.findViewById(R.id.tv_update_time);
        llContainer = root.findViewById(R.id.ll_container);
    }

    @NonNull
    public static MarketViewStockDetailTopHoldingBinding bind(@NonNull View root) {
        return new MarketViewStockDetailTopHoldingBinding(root);
    }

    @NonNull
    public static MarketViewStockDetailTopHoldingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false, so the parent only supplies layout params and the
        // returned root is the layout's own top view. The root is added by hand afterwards only
        // when attachment is requested and the parent is not null, so a null parent with true is
        // treated as false.
        View root = inflater.inflate(R.layout.market_view_stock_detail_top_holding, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new MarketViewStockDetailTopHoldingBinding(root);
    }
}
