/*
 * Holds the supply filter result screen's lists and refresh layout as final fields with
 * single-letter names, each found by the id of the same letter under the root; bind is the only
 * factory.
 */
package com.melritec.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.market.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for activity_supply_filter_result.xml: c the stocks, d the filter chips, e the list's refresh layout, f the
 * column titles.
 */
public class ActivitySupplyFilterResultBinding extends ViewDataBinding {
    @NonNull public final RecyclerView c;
    @NonNull public final RecyclerView d;
    @NonNull public final SmartRefreshLayout e;
    @NonNull public final RecyclerView f;

    /**
     * Three of the four lookups return RecyclerViews, so swapping their ids would still cast
     * without error; only e must be a SmartRefreshLayout.
     */
    protected ActivitySupplyFilterResultBinding(@NonNull View root) {
        super(root);
        c = root.findViewById(R.id.c);
        d = root.findViewById(R.id.d);
        e = root.findViewById(R.id.e);
        f = root.findViewById(R.id.f);
    }

    @NonNull
    public static ActivitySupplyFilterResultBinding bind(@NonNull View root) {
        return new ActivitySupplyFilterResultBinding(root);
    }
}
