/*
 * Holds the recommend layout's list and its two extra views, found once by id under the root given
 * to bind.
 */
package com.melritec.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.market.R;

/**
 * Binding for stock_recommend_view.xml.
 */
public class StockRecommendViewBinding extends ViewDataBinding {
    @NonNull public final RecyclerView recyclerView;
    @NonNull public final View moreView;
    @NonNull public final View viewAllLayout;

    protected StockRecommendViewBinding(@NonNull View root) {
        super(root);
        recyclerView = root.findViewById(R.id.recycler_view);
        moreView = root.findViewById(R.id.more_view);
        viewAllLayout = root.findViewById(R.id.view_all_layout);
    }

    /**
     * Each call builds a fresh binding with its own lookups; it keeps no bound variables, so there
     * is no setter to call after binding.
     */
    @NonNull
    public static StockRecommendViewBinding bind(@NonNull View root) {
        return new StockRecommendViewBinding(root);
    }
}
