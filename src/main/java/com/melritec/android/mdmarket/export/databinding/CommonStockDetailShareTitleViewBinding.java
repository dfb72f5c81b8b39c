/*
 * Holds the views of the share title layout, each looked up once by id from the root passed to
 * bind; container is that root itself.
 */
package com.melritec.android.mdmarket.export.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.android.mdmarket.export.R;

/** Binding for common_stock_detail_share_title_view.xml: title, price line and status time of a shared stock. */
public class CommonStockDetailShareTitleViewBinding extends ViewDataBinding {
    @NonNull public final View container;
    @NonNull public final TextView tvTitle;
    @NonNull public final TextView tvPrice;
    @NonNull public final TextView tvTime;

    protected CommonStockDetailShareTitleViewBinding(@NonNull View root) {
        super(root);
        container = root;
        // Each lookup searches the root's whole tree, so these ids must exist in the layout being
        // bound.
        tvTitle = root.findViewById(R.id.tv_title);
        tvPrice = root.findViewById(R.id.tv_price);
        tvTime = root.findViewById(R.id.tv_time);
    }

    @NonNull
    public static CommonStockDetailShareTitleViewBinding bind(@NonNull View root) {
        // Only bind is offered here, so the caller inflates the layout first and passes its root.
        return new CommonStockDetailShareTitleViewBinding(root);
    }
}
