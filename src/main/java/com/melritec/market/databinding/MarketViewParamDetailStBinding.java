/*
 * Inflates the st parameter layout into a parent and binds ten views: eight value texts plus the
 * titles over market value and turnover ratio, the first typed as StockParamTitleTextView and the
 * second as a plain TextView.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.StockParamTitleTextView;

/**
 * Binding for market_view_param_detail_st.xml (a merge): the rows of StockDetailParamST.
 */
public class MarketViewParamDetailStBinding {
    @NonNull
    public final StockParamTitleTextView titleMarketValue;
    @NonNull
    public final TextView titleTurnoverRatio;
    @NonNull
    public final TextView tvBalance;
    @NonNull
    public final TextView tvEpsTtm;
    @NonNull
    public final TextView tvHigh;
    @NonNull
    public final TextView tvLow;
    @NonNull
    public final TextView tvMarketValue;
    @NonNull
    public final TextView tvOpen;
    @NonNull
    public final TextView tvPrevClose;
    @NonNull
    public final TextView tvTurnoverRatio;

    /**
     * Titles and values are looked up apart; nothing links title_market_value to tv_market_value
     * except their ids, and each must exist under parent or the field stays null.
     */
    private MarketViewParamDetailStBinding(@NonNull ViewGroup parent) {
        titleMarketValue = parent.findViewById(R.id.title_market_value);
        titleTurnoverRatio = parent.findViewById(R.id.title_turnover_ratio);
        tvBalance = parent.findViewById(R.id.tv_balance);
        tvEpsTtm = parent.findViewById(R.id.tv_eps_ttm);
        tvHigh = parent.findViewById(R.id.tv_high);
        tvLow = parent.findViewById(R.id.tv_low);
        tvMarketValue = parent.findViewById(R.id.tv_market_value);
        tvOpen = parent.findViewById(R.id.tv_open);
        tvPrevClose = parent.findViewById(R.id.tv_prev_close);
        tvTurnoverRatio = parent.findViewById(R.id.tv_turnover_ratio);
    }

    /** Inflates the layout into parent (attached). */
    @NonNull
    public static MarketViewParamDetailStBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // inflate attaches to the non-null parent, so repeat calls add duplicates that the
        // constructor's first-match lookups ignore.
        inflater.inflate(R.layout.market_view_param_detail_st, parent);
        return new MarketViewParamDetailStBinding(parent);
    }
}
