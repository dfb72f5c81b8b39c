/*
 * Keeps direct references to a common title bar and an operating statement item view, found by id
 * in the operating statement layout. Only bind is offered, so the layout must be inflated
 * beforehand and its root passed in.
 */
package com.melritec.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.stockDetail.CommonStockTitleBarView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailOperatingStatementItemView;

/**
 * Binding for stock_detail_operating_statement_view.xml.
 */
public class StockDetailOperatingStatementViewBinding extends ViewDataBinding {
    @NonNull
    public final CommonStockTitleBarView titleBar;
    @NonNull
    public final StockDetailOperatingStatementItemView item;

    /**
     * root must contain both the title_bar and item ids, or the matching field is left null.
     */
    protected StockDetailOperatingStatementViewBinding(@NonNull View root) {
        super(root);
        this.titleBar = root.findViewById(R.id.title_bar);
        this.item = root.findViewById(R.id.item);
    }

    @NonNull
    public static StockDetailOperatingStatementViewBinding bind(@NonNull View root) {
        return new StockDetailOperatingStatementViewBinding(root);
    }
}
