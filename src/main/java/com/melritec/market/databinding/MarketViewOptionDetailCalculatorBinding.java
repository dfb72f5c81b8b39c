/*
 * Collects the calculator's three input views, the date seek bar with its labels, the result texts
 * and the notes, all found inside a parent that the layout is inflated into. inflate adds the
 * layout's views to that parent and then runs every lookup on it, and getRoot hands back the
 * parent itself. Nothing here reads or writes values; it only exposes the views.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.stockDetail.option.OptionInputView;

/** Binding for market_view_option_detail_calculator.xml (merged into its parent). */
public class MarketViewOptionDetailCalculatorBinding {
    /**
     * The parent given to inflate; the binding stores no view of its own.
     */
    @NonNull
    private final ViewGroup root;
    @NonNull
    public final View layoutContainer;
    @NonNull
    public final OptionInputView inputPrice;
    @NonNull
    public final OptionInputView inputImpliedVolatility;
    @NonNull
    public final OptionInputView inputInterestRate;
    @NonNull
    public final TextView tvSelectedDate;
    @NonNull
    public final TextView tvDaysToExpire;
    @NonNull
    public final SeekBar seekBarDate;
    @NonNull
    public final TextView tvStartDate;
    @NonNull
    public final TextView tvEndDate;
    @NonNull
    public final TextView tvImpliedPrice;
    @NonNull
    public final TextView tvPriceChange;
    @NonNull
    public final TextView tvOptionPrice;
    @NonNull
    public final TextView tvDelta;
    @NonNull
    public final TextView tvGamma;
    @NonNull
    public final TextView tvTheta;
    @NonNull
    public final TextView tvVega;
    @NonNull
    public final TextView tvDisclaimer;
    @NonNull
    public final TextView tvExplain;

    /**
     * Each lookup searches every descendant of parent, including views that were there before
     * inflate, so ids must stay unique within it or an earlier match is returned.
     */
    private MarketViewOptionDetailCalculatorBinding(@NonNull ViewGroup root) {
        this.root = root;
        this.layoutContainer = root.findViewById(R.id.layout_container);
        // The three inputs share the OptionInputView type, so only their ids keep price, implied
        // volatility and interest rate apart.
        this.inputPrice = root.findViewById(R.id.input_price);
        this.inputImpliedVolatility = root.findViewById(R.id.input_implied_volatility);
        this.inputInterestRate = root.findViewById(R.id.input_interest_rate);
        this.tvSelectedDate = root.findViewById(R.id.tv_selected_date);
        this.tvDaysToExpire = root.findViewById(R.id.tv_days_to_expire);
        this.seekBarDate = root.findViewById(R.id.seek_bar_date);
        this.tvStartDate = root.findViewById(R.id.tv_start_date);
        this.tvEndDate = root.findViewById(R.id.tv_end_date);
        this.tvImpliedPrice = root.findViewById(R.id.tv_implied_price);
        this.tvPriceChange = root.findViewById(R.id.tv_price_change);
        this.tvOptionPrice = root.findViewById(R.id.tv_option_price);
        this.tvDelta = root.findViewById(R.id.tv_delta);
        this.tvGamma = root.findViewById(R.id.tv_gamma);
        this.tvTheta = root.findViewById(R.id.tv_theta);
        this.tvVega = root.findViewById(R.id.tv_vega);
        this.tvDisclaimer = root.findViewById(R.id.tv_disclaimer);
        this.tvExplain = root.findViewById(R.id.tv_explain);
    }

    @NonNull
    public View getRoot() {
        // Callers get the parent here, so removing this root removes everything else parent holds
        // too.
        return root;
    }

    @NonNull
    public static MarketViewOptionDetailCalculatorBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot true adds the inflated views directly to parent, which is why the
        // constructor receives parent.
        inflater.inflate(R.layout.market_view_option_detail_calculator, parent, true);
        return new MarketViewOptionDetailCalculatorBinding(parent);
    }
}
