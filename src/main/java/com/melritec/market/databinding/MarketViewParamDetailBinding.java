/*
 * Binds the params grid, rank frame and expand arrow after inflating the layout straight into a
 * parent, keeping only these three views and no root.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.stockDetail.param.StockDetailParamsGrid;

/**
 * Binding for market_view_param_detail.xml (a merge): the grid, the column beside it and its row-switch arrow.
 */
public class MarketViewParamDetailBinding {
    @NonNull
    public final StockDetailParamsGrid paramsContainer;
    @NonNull
    public final FrameLayout rankView;
    @NonNull
    public final ImageView ivExpand;

    /**
     * Each call to inflate adds another copy of the views, yet these lookups return the first
     * match, so inflate once per parent.
     */
    private MarketViewParamDetailBinding(@NonNull ViewGroup parent) {
        paramsContainer = parent.findViewById(R.id.params_container);
        rankView = parent.findViewById(R.id.rank_view);
        ivExpand = parent.findViewById(R.id.iv_expand);
    }

    /** Inflates the layout into parent (attached). */
    @NonNull
    public static MarketViewParamDetailBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The two-argument inflate attaches whenever parent is non-null, so the views land in
        // parent and the returned view is ignored.
        inflater.inflate(R.layout.market_view_param_detail, parent);
        return new MarketViewParamDetailBinding(parent);
    }
}
