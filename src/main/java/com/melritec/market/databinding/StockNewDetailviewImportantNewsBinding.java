/*
 * Resolves the ViewFlipper and the count text of the important news card once, when bind wraps a
 * view inflated elsewhere. The binding adds no behaviour of its own: callers fill the flipper and
 * set the count through the public fields.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

/**
 * Binding for stock_new_detailview_important_news.xml.
 */
public class StockNewDetailviewImportantNewsBinding extends ViewDataBinding {
    @NonNull
    public final ViewFlipper viewFlipper;
    @NonNull
    public final TextView tvCount;

    protected StockNewDetailviewImportantNewsBinding(@NonNull View root) {
        super(root);
        viewFlipper = root.findViewById(R.id.view_flipper);
        tvCount = root.findViewById(R.id.tv_count);
    }

    @NonNull
    public static StockNewDetailviewImportantNewsBinding bind(@NonNull View root) {
        return new StockNewDetailviewImportantNewsBinding(root);
    }
}
