/*
 * Inflates the ix row layout into a parent and holds six text views: rise, fall, flatline, high,
 * low and open.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melritec.market.R;

/**
 * Binding for market_view_param_detail_ix_hor.xml (a merge): the rows of StockDetailParamHorIX.
 */
public class MarketViewParamDetailIxHorBinding {
    @NonNull
    public final TextView tvFall;
    @NonNull
    public final TextView tvFlatline;
    @NonNull
    public final TextView tvHigh;
    @NonNull
    public final TextView tvLow;
    @NonNull
    public final TextView tvOpen;
    @NonNull
    public final TextView tvRise;

    /**
     * tv_fall, tv_flatline and tv_rise occur only in this binding, but tv_high, tv_low and tv_open
     * are shared with the other row bindings, so parent should carry one row layout.
     */
    private MarketViewParamDetailIxHorBinding(@NonNull ViewGroup parent) {
        tvFall = parent.findViewById(R.id.tv_fall);
        tvFlatline = parent.findViewById(R.id.tv_flatline);
        tvHigh = parent.findViewById(R.id.tv_high);
        tvLow = parent.findViewById(R.id.tv_low);
        tvOpen = parent.findViewById(R.id.tv_open);
        tvRise = parent.findViewById(R.id.tv_rise);
    }

    /** Inflates the layout into parent (attached). */
    @NonNull
    public static MarketViewParamDetailIxHorBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The two-argument inflate with a non-null parent attaches immediately, so the lookups can
        // follow at once.
        inflater.inflate(R.layout.market_view_param_detail_ix_hor, parent);
        return new MarketViewParamDetailIxHorBinding(parent);
    }
}
