/*
 * Binds a row of four value labels, tvMax, tvMin, tvAvg and tvMid. Callers either inflate, which
 * ends in bind, or bind a view they already hold.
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
 * Binding for market_stock_detail_valuation_values_view.xml (StockDetailValuationIndexValuesView).
 */
public class MarketStockDetailValuationValuesViewBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvMax;
    @NonNull
    public final TextView tvMin;
    @NonNull
    public final TextView tvAvg;
    @NonNull
    public final TextView tvMid;

    /**
     * Each label is looked up once by ID from root. The binding keeps no copy of the text, so
     * writes go straight to these TextViews.
     */
    protected MarketStockDetailValuationValuesViewBinding(@NonNull View root) {
        super(root);
        this.tvMax = root.findViewById(R.id.tv_max);
        this.tvMin = root.findViewById(R.id.tv_min);
        this.tvAvg = root.findViewById(R.id.tv_avg);
        this.tvMid = root.findViewById(R.id.tv_mid);
    }

    @NonNull
    public static MarketStockDetailValuationValuesViewBinding inflate(@NonNull LayoutInflater inflater,
                                                                      @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent gives layout params only; the view joins parent below just when attachToParent is
        // true and parent is non-null.
        View root = inflater.inflate(R.layout.market_stock_detail_valuation_values_view, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MarketStockDetailValuationValuesViewBinding bind(@NonNull View root) {
        return new MarketStockDetailValuationValuesViewBinding(root);
    }
}
