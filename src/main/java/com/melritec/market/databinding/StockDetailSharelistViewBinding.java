/*
 * Keeps direct references to a common title bar and a linear container in the share list layout.
 * Only inflate is offered: it inflates the layout, optionally attaches it, and builds the binding
 * from the layout's root.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.stockDetail.CommonStockTitleBarView;

/**
 * Binding for stock_detail_sharelist_view.xml.
 */
public class StockDetailSharelistViewBinding extends ViewDataBinding {
    @NonNull
    public final CommonStockTitleBarView titleBar;
    /**
     * A LinearLayout located by the container id. Nothing here adds children to it; callers fill
     * it.
     */
    @NonNull
    public final LinearLayout container;

    protected StockDetailSharelistViewBinding(@NonNull View root) {
        super(root);
        titleBar = root.findViewById(R.id.title_bar);
        container = root.findViewById(R.id.container);
    }

    @NonNull
    public static StockDetailSharelistViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with parent so its layout_ attributes resolve, but detached so
        // the layout's own root comes back. It is added only if asked and parent is non-null.
        // There is no bind here, so the constructor is called directly.
        View root = inflater.inflate(R.layout.stock_detail_sharelist_view, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new StockDetailSharelistViewBinding(root);
    }
}
