/*
 * Wraps an already inflated root and exposes its SmartRefreshLayout and EpoxyRecyclerView as final
 * fields, found once in the constructor.
 */
package com.melritec.libcomment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melritec.libcomment.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/** Binding for frag_common_stock_view.xml: an account's stocks, paged. */
public class FragCommonStockViewBinding extends ViewDataBinding {
    @NonNull public final SmartRefreshLayout refresh;
    @NonNull public final EpoxyRecyclerView rvList;

    protected FragCommonStockViewBinding(@NonNull View root) {
        super(root);
        // The ids here are refresh and rv_list, not the refresh_layout and recycler_view used by
        // the article list binding, so this layout must define these two.
        refresh = root.findViewById(R.id.refresh);
        rvList = root.findViewById(R.id.rv_list);
    }

    @NonNull
    public static FragCommonStockViewBinding bind(@NonNull View root) {
        return new FragCommonStockViewBinding(root);
    }
}
