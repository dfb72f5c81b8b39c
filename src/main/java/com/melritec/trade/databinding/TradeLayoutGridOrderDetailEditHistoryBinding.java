/*
 * Inflates the edit-history merge layout straight into a caller's parent and then binds the list
 * header and the list from that parent. inflate must run before the constructor, because the
 * lookups find the header and list only after the merge has added them to parent.
 */
package com.melritec.trade.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melritec.trade.R;

/**
 * Binding of trade_layout_grid_order_detail_edit_history (a merge into its parent): the list's header and the list.
 */
public final class TradeLayoutGridOrderDetailEditHistoryBinding implements ViewBinding {
    /**
     * Holds the parent passed to inflate, not a view from the layout, because a merge layout has
     * no root of its own; getRoot returns this parent.
     */
    @NonNull
    private final View rootView;
    @NonNull
    public final LinearLayout headerLayout;
    @NonNull
    public final RecyclerView rvSubOrder;

    /**
     * Lookups search the whole parent, not only the merged children.
     */
    private TradeLayoutGridOrderDetailEditHistoryBinding(@NonNull View rootView) {
        this.rootView = rootView;
        headerLayout = rootView.findViewById(R.id.header_layout);
        rvSubOrder = rootView.findViewById(R.id.rv_sub_order);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static TradeLayoutGridOrderDetailEditHistoryBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The two-argument call attaches to parent, which a merge layout requires; LayoutInflater
        // throws InflateException for a merge with no parent.
        inflater.inflate(R.layout.trade_layout_grid_order_detail_edit_history, parent);
        // If parent already holds a header_layout or rv_sub_order earlier in its tree, for example
        // from the sub-order layout's identical ids, the lookup returns that view instead.
        return new TradeLayoutGridOrderDetailEditHistoryBinding(parent);
    }
}
