/*
 * Wraps a view already inflated from stock_invest_type_view and resolves its two radio groups and
 * its grid once. The constructor is private, so bind is the only way to get an instance. bind does
 * no checks and creates a new binding on every call.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.GridLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

/** Binding for layout stock_invest_type_view: rgType, rgMarket, gridView. */
public final class StockInvestTypeViewBinding extends ViewDataBinding {
    @NonNull
    public final RadioGroup rgType;
    @NonNull
    public final RadioGroup rgMarket;
    @NonNull
    public final GridLayout gridView;

    private StockInvestTypeViewBinding(@NonNull View root) {
        super(root);
        this.rgType = root.findViewById(R.id.rg_type);
        this.rgMarket = root.findViewById(R.id.rg_market);
        this.gridView = root.findViewById(R.id.grid_view);
    }

    @NonNull
    public static StockInvestTypeViewBinding bind(@NonNull View rootView) {
        return new StockInvestTypeViewBinding(rootView);
    }
}
