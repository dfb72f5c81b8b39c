/*
 * Binds a merge layout whose views are inflated straight into the caller's ViewGroup. inflate adds
 * them to the parent, and bind then treats that parent as the root and finds each child by id
 * under it.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melritec.market.R;

/**
 * Binding for layout market_view_risk_test (a <merge>: its views are added to the parent, which is the root).
 */
public final class MarketViewRiskTestBinding implements ViewBinding {
    /**
     * The parent that received the merged views, returned by getRoot. It is not a view from the
     * layout itself.
     */
    @NonNull
    private final ViewGroup rootView;
    @NonNull
    public final TextView tvRiskTest;
    @NonNull
    public final ImageView riskTestArrow;
    @NonNull
    public final View layoutRecommendFund;
    @NonNull
    public final TextView tvFundName;
    @NonNull
    public final TextView tvTimeInterval;
    @NonNull
    public final TextView tvEarningRate;
    @NonNull
    public final View earningRateTag;

    private MarketViewRiskTestBinding(@NonNull ViewGroup rootView) {
        this.rootView = rootView;
        tvRiskTest = rootView.findViewById(R.id.tv_risk_test);
        riskTestArrow = rootView.findViewById(R.id.risk_test_arrow);
        layoutRecommendFund = rootView.findViewById(R.id.layout_recommend_fund);
        tvFundName = rootView.findViewById(R.id.tv_fund_name);
        tvTimeInterval = rootView.findViewById(R.id.tv_time_interval);
        tvEarningRate = rootView.findViewById(R.id.tv_earning_rate);
        earningRateTag = rootView.findViewById(R.id.earning_rate_tag);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static MarketViewRiskTestBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Uses the two-argument inflate, which attaches to the parent. A merge layout needs a
        // non-null parent and attachment to inflate, which is why this method takes no
        // attachToParent flag.
        inflater.inflate(R.layout.market_view_risk_test, parent);
        return bind(parent);
    }

    @NonNull
    public static MarketViewRiskTestBinding bind(@NonNull View rootView) {
        // The cast requires rootView to be a ViewGroup, otherwise bind throws ClassCastException.
        return new MarketViewRiskTestBinding((ViewGroup) rootView);
    }
}
