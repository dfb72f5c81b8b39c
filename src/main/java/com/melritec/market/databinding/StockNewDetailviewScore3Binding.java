/*
 * Binds a card made of a market value view, a rating bar and twelve container fields, each paired
 * by name with a text field: ETF name, benchmark, ETF type, expense ratio, management fee,
 * dividend policy, NAV, shares, listing date, issuer, custodian and description. The constructor
 * resolves all twenty-six views once. inflate builds the layout and optionally attaches it, and
 * bind wraps an existing view.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

/**
 * Binding for stock_new_detailview_score_3.xml.
 */
public class StockNewDetailviewScore3Binding extends ViewDataBinding {
    @NonNull
    public final com.melritec.market.mvp.ui.widget.stockDetail.StockMarketValueView marketValueView;
    @NonNull
    public final android.widget.RatingBar stockScoreRatingBar;
    @NonNull
    public final android.widget.LinearLayout llEtfName;
    @NonNull
    public final android.widget.TextView tvEtfName;
    @NonNull
    public final android.widget.LinearLayout llBenchmark;
    @NonNull
    public final android.widget.TextView tvBenchmark;
    @NonNull
    public final android.widget.LinearLayout llEtfType;
    @NonNull
    public final android.widget.TextView tvEtfType;
    /**
     * The expense ratio container is the only ConstraintLayout among LinearLayout containers. Code
     * that handles all the containers alike should hold them as View or ViewGroup.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clExpenseRatio;
    @NonNull
    public final android.widget.TextView tvExpenseRatio;
    @NonNull
    public final android.widget.LinearLayout llMgmtFee;
    @NonNull
    public final android.widget.TextView tvMgmtFee;
    @NonNull
    public final android.widget.LinearLayout llDividendPolicy;
    @NonNull
    public final android.widget.TextView tvDividendPolicy;
    @NonNull
    public final android.widget.LinearLayout llNav;
    @NonNull
    public final android.widget.TextView tvNav;
    @NonNull
    public final android.widget.LinearLayout llShares;
    @NonNull
    public final android.widget.TextView tvShares;
    @NonNull
    public final android.widget.LinearLayout llListingDate;
    @NonNull
    public final android.widget.TextView tvListingDate;
    @NonNull
    public final android.widget.LinearLayout llIssuer;
    @NonNull
    public final android.widget.TextView tvIssuer;
    @NonNull
    public final android.widget.LinearLayout llCustodian;
    @NonNull
    public final android.widget.TextView tvCustodian;
    @NonNull
    public final android.widget.LinearLayout llDescription;
    @NonNull
    public final android.widget.TextView tvDescription;

    /**
     * Each lookup is independent and by id, and finds views nested at any depth under root. A
     * missing id leaves only that one field null.
     */
    protected StockNewDetailviewScore3Binding(@NonNull View root) {
        super(root);
        marketValueView = root.findViewById(R.id.market_value_view);
        stockScoreRatingBar = root.findViewById(R.id.stock_score_rating_bar);
        llEtfName = root.findViewById(R.id.ll_etf_name);
        tvEtfName = root.findViewById(R.id.tv_etf_name);
        llBenchmark = root.findViewById(R.id.ll_benchmark);
        tvBenchmark = root.findViewById(R.id.tv_benchmark);
        llEtfType = root.findViewById(R.id.ll_etf_type);
        tvEtfType = root.findViewById(R.id.tv_etf_type);
        clExpenseRatio = root.findViewById(R.id.cl_expense_ratio);
        tvExpenseRatio = root.findViewById(R.id.tv_expense_ratio);
        llMgmtFee = root.findViewById(R.id.ll_mgmt_fee);
        tvMgmtFee = root.findViewById(R.id.tv_mgmt_fee);
        llDividendPolicy = root.findViewById(R.id.ll_dividend_policy);
        tvDividendPolicy = root.findViewById(R.id.tv_dividend_policy);
        llNav = root.findViewById(R.id.ll_nav);
        tvNav = root.findViewById(R.id.tv_nav);
        llShares = root.findViewById(R.id.ll_shares);
        tvShares = root.findViewById(R.id.tv_shares);
        llListingDate = root.findViewById(R.id.ll_listing_date);
        tvListingDate = root.findViewById(R.id.tv_listing_date);
        llIssuer = root.findViewById(R.id.ll_issuer);
        tvIssuer = root.findViewById(R.id.tv_issuer);
        llCustodian = root.findViewById(R.id.ll_custodian);
        tvCustodian = root.findViewById(R.id.tv_custodian);
        llDescription = root.findViewById(R.id.ll_description);
        tvDescription = root.findViewById(R.id.tv_description);
    }

    /**
     * bind does not inflate anything; the view passed in must come from this layout for the ids to
     * resolve.
     */
    @NonNull
    public static StockNewDetailviewScore3Binding bind(@NonNull View root) {
        return new StockNewDetailviewScore3Binding(root);
    }

    @NonNull
    public static StockNewDetailviewScore3Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false keeps the returned view the inflated card, and
        // the flag then decides whether to attach it. A null parent gives a card laid out without
        // parent params, and it is never attached here.
        View root = inflater.inflate(R.layout.stock_new_detailview_score_3, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new StockNewDetailviewScore3Binding(root);
    }
}
