/*
 * Binds one share-list overview row, giving access to its cover image and to its name, count and
 * change labels. There is no bind method: inflate is the only way in, and it builds the binding
 * straight from the inflated view.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

/**
 * Binding for market_stock_detail_sharelist_overview_item.xml.
 */
public class MarketStockDetailSharelistOverviewItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivCover;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvCount;
    @NonNull
    public final TextView tvChange;

    protected MarketStockDetailSharelistOverviewItemBinding(@NonNull View root) {
        super(root);
        ivCover = root.findViewById(R.id.iv_cover);
        tvName = root.findViewById(R.id.tv_name);
        tvCount = root.findViewById(R.id.tv_count);
        tvChange = root.findViewById(R.id.tv_change);
    }

    @NonNull
    public static MarketStockDetailSharelistOverviewItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Here parent only lends layout params. The row is added below just when attachToParent is
        // true and parent is non-null, so callers that add the row themselves pass false.
        View root = inflater.inflate(R.layout.market_stock_detail_sharelist_overview_item, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new MarketStockDetailSharelistOverviewItemBinding(root);
    }
}
