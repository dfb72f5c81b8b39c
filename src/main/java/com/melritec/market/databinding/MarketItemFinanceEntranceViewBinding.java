/*
 * Builds an item holding a view flipper and a "more" text. inflate creates the tree from its
 * layout, attaches it when asked, then fetches both views from the new root.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

/**
 * Binding for market_item_finance_entrance_view.xml.
 */
public class MarketItemFinanceEntranceViewBinding extends ViewDataBinding {
    @NonNull
    public final ViewFlipper viewFlipper;
    @NonNull
    public final TextView tvMore;

    protected MarketItemFinanceEntranceViewBinding(@NonNull View root) {
        super(root);
        viewFlipper = root.findViewById(R.id.view_flipper);
        tvMore = root.findViewById(R.id.tv_more);
    }

    @NonNull
    public static MarketItemFinanceEntranceViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Detached inflation returns the item itself rather than parent, so the constructor's
        // lookups search only this item's subtree.
        View root = inflater.inflate(R.layout.market_item_finance_entrance_view, parent, false);
        // If attachToParent is true but parent is null, nothing is added and the caller gets a
        // detached view.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new MarketItemFinanceEntranceViewBinding(root);
    }
}
