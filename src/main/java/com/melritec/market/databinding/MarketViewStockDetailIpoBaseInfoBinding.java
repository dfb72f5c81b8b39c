/*
 * Gives typed access to the flag view and the price text of an IPO base-info layout that is
 * already inflated. bind wraps the root, and the constructor finds both views by id.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.android.mdmarket.export.view.StockFlagView;
import com.melritec.market.R;

/** Binding for market_view_stock_detail_ipo_base_info.xml. */
public class MarketViewStockDetailIpoBaseInfoBinding extends ViewDataBinding {
    @NonNull public final StockFlagView stockFlagView;
    @NonNull public final TextView tvPrice;

    protected MarketViewStockDetailIpoBaseInfoBinding(@NonNull View root) {
        super(root);
        stockFlagView = root.findViewById(R.id.stock_flag_view);
        tvPrice = root.findViewById(R.id.tv_price);
    }

    /**
     * Creates a new binding on each call and inflates nothing.
     */
    @NonNull
    public static MarketViewStockDetailIpoBaseInfoBinding bind(@NonNull View root) {
        return new MarketViewStockDetailIpoBaseInfoBinding(root);
    }
}
