/*
 * Exposes the title bar and the list of the stock_hold_fund layout as fields of a ViewDataBinding.
 * Only bind creates one, from a view inflated elsewhere. The constructor hands the root to the
 * base class and then resolves both views by id.
 */
package com.melritec.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.stockDetail.CommonStockTitleBarView;

/**
 * Binding for stock_hold_fund.xml.
 */
public class StockHoldFundBinding extends ViewDataBinding {
    @NonNull
    public final CommonStockTitleBarView titleBar;
    @NonNull
    public final RecyclerView recyclerView;

    protected StockHoldFundBinding(@NonNull View root) {
        super(root);
        this.titleBar = root.findViewById(R.id.title_bar);
        this.recyclerView = root.findViewById(R.id.recycler_view);
    }

    @NonNull
    public static StockHoldFundBinding bind(@NonNull View root) {
        return new StockHoldFundBinding(root);
    }
}
