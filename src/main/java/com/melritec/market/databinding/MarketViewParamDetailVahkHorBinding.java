/*
 * Puts the vahk_hor row layout into a parent and keeps six text views: amount, amplitude, balance,
 * depth rate, high and low.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melritec.market.R;

/**
 * Binding for market_view_param_detail_vahk_hor.xml (a merge): the rows of StockDetailParamHorVAHK.
 */
public class MarketViewParamDetailVahkHorBinding {
    @NonNull
    public final TextView tvAmount;
    @NonNull
    public final TextView tvAmplitude;
    @NonNull
    public final TextView tvBalance;
    @NonNull
    public final TextView tvDepthRate;
    @NonNull
    public final TextView tvHigh;
    @NonNull
    public final TextView tvLow;

    /**
     * tv_amplitude and tv_depth_rate occur only here; the other four ids are shared, so parent
     * should hold a single row layout for them to bind this layout's views.
     */
    private MarketViewParamDetailVahkHorBinding(@NonNull ViewGroup parent) {
        tvAmount = parent.findViewById(R.id.tv_amount);
        tvAmplitude = parent.findViewById(R.id.tv_amplitude);
        tvBalance = parent.findViewById(R.id.tv_balance);
        tvDepthRate = parent.findViewById(R.id.tv_depth_rate);
        tvHigh = parent.findViewById(R.id.tv_high);
        tvLow = parent.findViewById(R.id.tv_low);
    }

    /** Inflates the layout into parent (attached). */
    @NonNull
    public static MarketViewParamDetailVahkHorBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The two-argument overload attaches when parent is non-null, so the lookups run on the
        // just-added views.
        inflater.inflate(R.layout.market_view_param_detail_vahk_hor, parent);
        return new MarketViewParamDetailVahkHorBinding(parent);
    }
}
