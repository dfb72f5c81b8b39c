/*
 * Wraps a layout whose only tracked child is a RecyclerView. inflate creates it from
 * layout_cn_hk_rank_list_view and hands it to bind; the list's adapter and layout manager are not
 * set here.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

/**
 * Binding for layout_cn_hk_rank_list_view.xml.
 */
public class LayoutCnHkRankListViewBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;

    protected LayoutCnHkRankListViewBinding(@NonNull View root) {
        super(root);
        recyclerView = root.findViewById(R.id.recycler_view);
    }

    @NonNull
    public static LayoutCnHkRankListViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from attaching, so the addView below is the only place
        // the view joins parent. That happens only when attachToParent is true and parent is
        // non-null.
        View root = inflater.inflate(R.layout.layout_cn_hk_rank_list_view, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutCnHkRankListViewBinding bind(@NonNull View root) {
        return new LayoutCnHkRankListViewBinding(root);
    }
}
