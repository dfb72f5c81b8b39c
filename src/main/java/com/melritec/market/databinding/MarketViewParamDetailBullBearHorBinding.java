/*
 * Inflates the bull/bear row layout into a given parent and keeps the six text views found there:
 * amount, balance, the bull/bear value, high, low and open.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melritec.market.R;

/**
 * Binding for market_view_param_detail_bull_bear_hor.xml (a merge): the rows of StockDetailParamHorBullBear.
 */
public class MarketViewParamDetailBullBearHorBinding {
    @NonNull
    public final TextView tvAmount;
    @NonNull
    public final TextView tvBalance;
    @NonNull
    public final TextView tvBullBearValue;
    @NonNull
    public final TextView tvHigh;
    @NonNull
    public final TextView tvLow;
    @NonNull
    public final TextView tvOpen;

    /**
     * Searches all of parent; other row bindings here also use tv_amount, tv_balance, tv_high,
     * tv_low and tv_open, so with two row layouts in parent the first match wins.
     */
    private MarketViewParamDetailBullBearHorBinding(@NonNull ViewGroup parent) {
        tvAmount = parent.findViewById(R.id.tv_amount);
        tvBalance = parent.findViewById(R.id.tv_balance);
        tvBullBearValue = parent.findViewById(R.id.tv_bull_bear_value);
        tvHigh = parent.findViewById(R.id.tv_high);
        tvLow = parent.findViewById(R.id.tv_low);
        tvOpen = parent.findViewById(R.id.tv_open);
    }

    /** Inflates the layout into parent (attached). */
    @NonNull
    public static MarketViewParamDetailBullBearHorBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The two-argument inflate attaches because parent is non-null; the binding keeps no
        // reference to parent.
        inflater.inflate(R.layout.market_view_param_detail_bull_bear_hor, parent);
        return new MarketViewParamDetailBullBearHorBinding(parent);
    }
}
