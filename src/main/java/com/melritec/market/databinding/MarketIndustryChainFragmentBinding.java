/*
 * Holds the two views of this screen, fetched by id from the given root at construction. No data
 * or listeners are attached here.
 */
package com.melritec.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.android.libui.widget.DataEmptyView;
import com.melritec.market.R;

/**
 * Binding for market_industry_chain_fragment.xml: a the empty state, b the list.
 */
public class MarketIndustryChainFragmentBinding extends ViewDataBinding {
    @NonNull public final DataEmptyView a;
    @NonNull public final RecyclerView b;

    /**
     * Field a is fetched with id a as a DataEmptyView, and field b with id b as a RecyclerView.
     * The layout's views must match these declared types, or the assignment throws
     * ClassCastException.
     */
    protected MarketIndustryChainFragmentBinding(@NonNull View root) {
        super(root);
        a = root.findViewById(R.id.a);
        b = root.findViewById(R.id.b);
    }

    @NonNull
    public static MarketIndustryChainFragmentBinding bind(@NonNull View root) {
        return new MarketIndustryChainFragmentBinding(root);
    }
}
