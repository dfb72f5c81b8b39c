/*
 * Inflates the vahk parameter layout into a parent and binds six views: two
 * StockParamTitleTextView titles for base asset and currency and four value texts for amount,
 * balance, high and low.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.StockParamTitleTextView;

/**
 * Binding for market_view_param_detail_vahk.xml (a merge): the rows of StockDetailParamVAHK.
 */
public class MarketViewParamDetailVahkBinding {
    @NonNull
    public final StockParamTitleTextView titleBaseAsset;
    @NonNull
    public final StockParamTitleTextView titleCurrency;
    @NonNull
    public final TextView tvAmount;
    @NonNull
    public final TextView tvBalance;
    @NonNull
    public final TextView tvHigh;
    @NonNull
    public final TextView tvLow;

    /**
     * No tv_open or tv_prev_close is looked up here, unlike several other row bindings; every
     * lookup runs on parent without a check.
     */
    private MarketViewParamDetailVahkBinding(@NonNull ViewGroup parent) {
        titleBaseAsset = parent.findViewById(R.id.title_base_asset);
        titleCurrency = parent.findViewById(R.id.title_currency);
        tvAmount = parent.findViewById(R.id.tv_amount);
        tvBalance = parent.findViewById(R.id.tv_balance);
        tvHigh = parent.findViewById(R.id.tv_high);
        tvLow = parent.findViewById(R.id.tv_low);
    }

    /** Inflates the layout into parent (attached). */
    @NonNull
    public static MarketViewParamDetailVahkBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Attaches directly, and the binding keeps no root, so removing the rows means removing
        // them from parent.
        inflater.inflate(R.layout.market_view_param_detail_vahk, parent);
        return new MarketViewParamDetailVahkBinding(parent);
    }
}
