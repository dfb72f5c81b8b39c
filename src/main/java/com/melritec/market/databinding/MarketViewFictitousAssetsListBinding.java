/*
 * Finds the recycler view that the list layout adds to a caller's parent, and keeps that parent as
 * root instead of a view of its own.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.market.R;

/** Binding for market_view_fictitous_assets_list.xml (merged into its parent): the assets' recyclerview. */
public class MarketViewFictitousAssetsListBinding {
    @NonNull
    private final ViewGroup root;
    @NonNull
    public final RecyclerView recyclerview;

    private MarketViewFictitousAssetsListBinding(@NonNull ViewGroup root) {
        this.root = root;
        this.recyclerview = root.findViewById(R.id.recyclerview);
    }

    @NonNull
    public View getRoot() {
        // Returns the parent passed to inflate, not a view created by the layout.
        return root;
    }

    @NonNull
    public static MarketViewFictitousAssetsListBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // With attachToRoot true the inflated views become children of parent, so the lookup in
        // the constructor runs on parent.
        inflater.inflate(R.layout.market_view_fictitous_assets_list, parent, true);
        return new MarketViewFictitousAssetsListBinding(parent);
    }
}
