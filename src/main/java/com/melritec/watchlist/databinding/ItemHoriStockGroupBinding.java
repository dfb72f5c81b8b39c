/*
 * Wraps the root of one horizontal stock group item and keeps its single stock item view, found by
 * id when the root is bound.
 */
package com.melritec.watchlist.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.watchlist.R;
import com.melritec.watchlist.ui.widget.StockWatchListItemView;

/**
 * Binding for item_hori_stock_group.xml.
 */
public class ItemHoriStockGroupBinding extends ViewDataBinding {
    @NonNull
    public final StockWatchListItemView stockItemView;

    /**
     * Looks the item view up under root, so stock_item_view may be the root itself or any
     * descendant.
     */
    protected ItemHoriStockGroupBinding(@NonNull View root) {
        super(root);
        stockItemView = root.findViewById(R.id.stock_item_view);
    }

    @NonNull
    public static ItemHoriStockGroupBinding bind(@NonNull View root) {
        return new ItemHoriStockGroupBinding(root);
    }
}
