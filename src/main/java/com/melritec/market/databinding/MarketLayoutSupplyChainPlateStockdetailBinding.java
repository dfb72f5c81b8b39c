/*
 * Builds a card with a header text, share and tips icons, a "more" text, a title and a container.
 * inflate creates it detached, adds it to parent only on request, then bind resolves the six views
 * from the card root. llContainer is located here but filled elsewhere, since nothing here adds
 * rows.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.melritec.market.R;

/**
 * Binding for market_layout_supply_chain_plate_stockdetail.xml (the stock page's supply chain card).
 */
public class MarketLayoutSupplyChainPlateStockdetailBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvHeader;

    @NonNull
    public final ImageView ivShare;

    @NonNull
    public final ImageView ivTips;

    @NonNull
    public final TextView tvMore;

    @NonNull
    public final TextView tvTitle;

    /**
     * The binding neither clears nor counts this container's children, so callers filling it again
     * must manage the existing ones.
     */
    @NonNull
    public final LinearLayout llContainer;

    /**
     * All six lookups search the given root's subtree.
     */
    protected MarketLayoutSupplyChainPlateStockdetailBinding(@NonNull View root) {
        super(root);
        this.tvHeader = root.findViewById(R.id.tv_header);
        this.ivShare = root.findViewById(R.id.iv_share);
        this.ivTips = root.findViewById(R.id.iv_tips);
        this.tvMore = root.findViewById(R.id.tv_more);
        this.tvTitle = root.findViewById(R.id.tv_title);
        this.llContainer = root.findViewById(R.id.ll_container);
    }

    @NonNull
    public static MarketLayoutSupplyChainPlateStockdetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Detached inflation yields the card's own root, which bind needs for its lookups.
        View root = inflater.inflate(R.layout.market_layout_supply_chain_plate_stockdetail, parent, false);
        // A null parent leaves the card detached even with the flag set, and the caller must then
        // add it.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MarketLayoutSupplyChainPlateStockdetailBinding bind(@NonNull View root) {
        return new MarketLayoutSupplyChainPlateStockdetailBinding(root);
    }
}
