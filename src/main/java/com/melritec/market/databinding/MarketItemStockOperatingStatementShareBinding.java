/*
 * Builds a standalone title and description item that is inflated without a parent, fetching both
 * text views once.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

/**
 * Binding for market_item_stock_operating_statement_share.xml.
 */
public class MarketItemStockOperatingStatementShareBinding extends ViewDataBinding {
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView desc;

    protected MarketItemStockOperatingStatementShareBinding(@NonNull View root) {
        super(root);
        title = root.findViewById(R.id.title);
        desc = root.findViewById(R.id.desc);
    }

    @NonNull
    public static MarketItemStockOperatingStatementShareBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the inflater creates no layout params for the root. Its layout_
        // attributes therefore apply only once the view is added somewhere with params, and the
        // returned view is detached.
        return bind(inflater.inflate(R.layout.market_item_stock_operating_statement_share, null, false));
    }

    @NonNull
    public static MarketItemStockOperatingStatementShareBinding bind(@NonNull View root) {
        return new MarketItemStockOperatingStatementShareBinding(root);
    }
}
