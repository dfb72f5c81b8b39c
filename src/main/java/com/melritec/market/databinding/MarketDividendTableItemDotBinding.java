/*
 * Inflates or wraps a table row's dot layout and exposes the dot as a plain View; inflate builds
 * the view and leaves the lookup to bind.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.melritec.market.R;

/**
 * Binding for market_dividend_table_item_dot.xml (a row's dot in a card's table).
 */
public class MarketDividendTableItemDotBinding extends ViewDataBinding {
    @NonNull
    public final View viewDot;

    protected MarketDividendTableItemDotBinding(@NonNull View root) {
        super(root);
        // viewDot is typed View, so a view of any class under view_dot is accepted without a cast
        // error.
        this.viewDot = root.findViewById(R.id.view_dot);
    }

    @NonNull
    public static MarketDividendTableItemDotBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.market_dividend_table_item_dot, parent, false);
        // Inflation never attaches directly; the view joins parent only here, so attachToParent
        // true with a null parent returns a detached view.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MarketDividendTableItemDotBinding bind(@NonNull View root) {
        return new MarketDividendTableItemDotBinding(root);
    }
}
