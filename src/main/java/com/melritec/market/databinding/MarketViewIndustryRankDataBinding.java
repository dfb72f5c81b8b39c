/*
 * Holds the indicator name, total and average values, distribution title, chart container, bar
 * chart and value section title of the rank view. inflate builds the layout and may add it to a
 * parent before handing it to bind, so both paths share one constructor.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.common.uiLib.chart.graph.BarGraphChart;
import com.melritec.market.R;

/**
 * Binding for market_view_industry_rank_data.xml.
 */
public class MarketViewIndustryRankDataBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvIndicatorName;
    @NonNull
    public final TextView tvTotalValue;
    @NonNull
    public final TextView tvAverageValue;
    @NonNull
    public final TextView tvDistributeTitle;
    @NonNull
    public final FrameLayout chartContainer;
    @NonNull
    public final BarGraphChart barChart;
    @NonNull
    public final TextView tvValueSectionTitle;

    /**
     * Every field comes from an unchecked findViewById on root, so root must hold all seven ids.
     */
    protected MarketViewIndustryRankDataBinding(@NonNull View root) {
        super(root);
        tvIndicatorName = root.findViewById(R.id.tv_indicator_name);
        tvTotalValue = root.findViewById(R.id.tv_total_value);
        tvAverageValue = root.findViewById(R.id.tv_average_value);
        tvDistributeTitle = root.findViewById(R.id.tv_distribute_title);
        chartContainer = root.findViewById(R.id.chart_container);
        barChart = root.findViewById(R.id.bar_chart);
        tvValueSectionTitle = root.findViewById(R.id.tv_value_section_title);
    }

    @NonNull
    public static MarketViewIndustryRankDataBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so a non-null parent only gives layout params and adding happens
        // below under attachToParent.
        View root = inflater.inflate(R.layout.market_view_industry_rank_data, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        // Routing through bind keeps one construction path for freshly inflated and existing
        // views.
        return bind(root);
    }

    @NonNull
    public static MarketViewIndustryRankDataBinding bind(@NonNull View root) {
        return new MarketViewIndustryRankDataBinding(root);
    }
}
