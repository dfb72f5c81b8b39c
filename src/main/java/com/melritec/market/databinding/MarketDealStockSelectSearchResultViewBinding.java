/*
 * Inflates its layout straight into a caller-supplied parent and binds to that parent, exposing
 * one RecyclerView. It extends nothing, and getRoot returns the parent rather than a new view.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.market.R;

/** Binding for market_deal_stock_select_search_result_view.xml (merged into its parent): recyclerview. */
public class MarketDealStockSelectSearchResultViewBinding {
    @NonNull
    private final ViewGroup root;
    @NonNull
    public final RecyclerView recyclerview;

    private MarketDealStockSelectSearchResultViewBinding(@NonNull ViewGroup root) {
        this.root = root;
        this.recyclerview = root.findViewById(R.id.recyclerview);
    }

    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static MarketDealStockSelectSearchResultViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Attach true adds the inflated content to parent. The lookup then searches the whole
        // parent, so an earlier view there with the same id would be found first.
        inflater.inflate(R.layout.market_deal_stock_select_search_result_view, parent, true);
        return new MarketDealStockSelectSearchResultViewBinding(parent);
    }
}
