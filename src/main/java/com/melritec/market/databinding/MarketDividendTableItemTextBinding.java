/*
 * Inflates or wraps a single value cell holding one TextView; inflate creates the view, optionally
 * adds it to parent, then hands it to bind.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.melritec.market.R;

/**
 * Binding for market_dividend_table_item_text.xml (a value cell of a card's table).
 */
public class MarketDividendTableItemTextBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvValue;

    protected MarketDividendTableItemTextBinding(@NonNull View root) {
        super(root);
        // A view under tv_value that is not a TextView throws ClassCastException here, because the
        // cast is inferred from the field's type.
        this.tvValue = root.findViewById(R.id.tv_value);
    }

    @NonNull
    public static MarketDividendTableItemTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Each inflate call yields a new view and binding, so repeated calls with attach true on
        // one parent add cells in call order.
        View root = inflater.inflate(R.layout.market_dividend_table_item_text, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MarketDividendTableItemTextBinding bind(@NonNull View root) {
        return new MarketDividendTableItemTextBinding(root);
    }
}
