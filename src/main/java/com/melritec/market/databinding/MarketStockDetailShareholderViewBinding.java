/*
 * Merges the shareholder section layout into a given parent and exposes its header text, tab
 * strip, Epoxy list and more link. The parent becomes the binding's root. Every view is looked up
 * from it once in the constructor, so the fields stay bound to whatever those lookups returned.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melritec.libcomment.ui.widget.ContainerGroupTabView;
import com.melritec.market.R;

/** Binding for market_stock_detail_shareholder_view.xml (merged into its parent): headerView, tabs, recyclerView, moreText. */
public class MarketStockDetailShareholderViewBinding {
    @NonNull
    private final ViewGroup root;
    @NonNull
    public final TextView headerView;
    @NonNull
    public final ContainerGroupTabView tabs;
    @NonNull
    public final EpoxyRecyclerView recyclerView;
    @NonNull
    public final TextView moreText;

    private MarketStockDetailShareholderViewBinding(@NonNull ViewGroup root) {
        this.root = root;
        this.headerView = root.findViewById(R.id.header_view);
        this.tabs = root.findViewById(R.id.tabs);
        this.recyclerView = root.findViewById(R.id.recycler_view);
        this.moreText = root.findViewById(R.id.more_text);
    }

    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static MarketStockDetailShareholderViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent,
                                                                  boolean attachToParent) {
        // Attachment is unconditional and attachToParent has no effect. parent must be non-null
        // because it is both the inflate root and the lookup root.
        inflater.inflate(R.layout.market_stock_detail_shareholder_view, parent, true);
        return new MarketStockDetailShareholderViewBinding(parent);
    }
}
