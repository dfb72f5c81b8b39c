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
import com.melritec.market.mvp.ui.widget.stockDetail.FinancialLineChart;
import com.melritec.market.mvp.ui.widget.stockDetail.FinancialTabGridView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockGroupEntranceView;

/**
 * Binding for market_layout_stock_dividend_item.xml (the dividend card).
 */
public class MarketLayoutStockDividendItemBinding extends ViewDataBinding {
    /**
     * Each card view below is resolved once, in the constructor.
     */
    @NonNull
    public final CommonStockTitleBarView titleBar;
    @NonNull
    public final FinancialTabGridView tabView;
    @NonNull
    public final LinearLayout llLegend;
    @NonNull
    public final FinancialLineChart chartDividend;
    /**
     * Shares its type with chartDividend, and the two differ only by id. Swapping the fields would
     * draw into the other chart with no type error.
     */
    @NonNull
    public final FinancialLineChart chartKline;
    /**
     * Held as a plain View, so any type-specific call needs a cast.
     */
    @NonNull
    public final View emptyView;
    @NonNull
    public final LinearLayout llFinancial;
    @NonNull
    public final StockGroupEntranceView stockPickerView;

    /**
     * Builds the dividend card's bindings: each lookup searches root's subtree, so root must be
     * the card's own root.
     */
    protected MarketLayoutStockDividendItemBinding(@NonNull View root) {
        super(root);
        this.titleBar = root.findViewById(R.id.title_bar);
        this.tabView = root.findViewById(R.id.tab_view);
        this.llLegend = root.findViewById(R.id.ll_legend);
        this.chartDividend = root.findViewById(R.id.chart_dividend);
        this.chartKline = root.findViewById(R.id.chart_kline);
        this.emptyView = root.findViewById(R.id.empty_view);
        this.llFinancial = root.findViewById(R.id.ll_financial);
        this.stockPickerView = root.findViewById(R.id.stock_picker_view);
    }

    /**
     * inflate creates the card detached, optionally adds it to parent, and passes the root to
     * bind, which resolves all eight views. Showing the charts or the empty view is left to
     * callers.
     */
    @NonNull
    public static MarketLayoutStockDividendItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach set to false makes inflate return the card's root, with params built from parent
        // when parent is non-null.
        View root = inflater.inflate(R.layout.market_layout_stock_dividend_item, parent, false);
        // Skipped whenever parent is null, whatever the flag says.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MarketLayoutStockDividendItemBinding bind(@NonNull View root) {
        return new MarketLayoutStockDividendItemBinding(root);
    }
}
