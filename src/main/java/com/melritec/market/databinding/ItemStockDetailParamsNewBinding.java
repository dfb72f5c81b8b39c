/*
 * Pairs a title label with a content label for one grid entry. bind looks both up on a view the
 * caller inflated and leaves their text to the caller. The fields are final and set once, so
 * binding another view means calling bind again.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

/**
 * Binding for item_stock_detail_params_new.xml: one entry of the stock page's parameter grid.
 */
public class ItemStockDetailParamsNewBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvContent;

    protected ItemStockDetailParamsNewBinding(@NonNull View root) {
        super(root);
        tvTitle = root.findViewById(R.id.tv_title);
        tvContent = root.findViewById(R.id.tv_content);
    }

    @NonNull
    public static ItemStockDetailParamsNewBinding bind(@NonNull View root) {
        return new ItemStockDetailParamsNewBinding(root);
    }
}
