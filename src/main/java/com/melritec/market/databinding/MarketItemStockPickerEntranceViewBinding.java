/*
 * Creates an entrance item with a title, a search icon and a tip text. inflate builds the tree
 * detached against parent, adds it only when asked, then resolves the three views from the new
 * root.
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
 * Binding for market_item_stock_picker_entrance_view.xml.
 */
public class MarketItemStockPickerEntranceViewBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final ImageView ivSearch;
    @NonNull
    public final TextView tvTip;

    protected MarketItemStockPickerEntranceViewBinding(@NonNull View root) {
        super(root);
        tvTitle = root.findViewById(R.id.tv_title);
        ivSearch = root.findViewById(R.id.iv_search);
        tvTip = root.findViewById(R.id.tv_tip);
    }

    @NonNull
    public static MarketItemStockPickerEntranceViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false yields the item's own root, with layout params
        // generated from parent.
        View root = inflater.inflate(R.layout.market_item_stock_picker_entrance_view, parent, false);
        // Both conditions are required: a null parent skips the add even when the flag is true.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new MarketItemStockPickerEntranceViewBinding(root);
    }
}
