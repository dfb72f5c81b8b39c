/*
 * Resolves a refresh layout, a detail view and three history charts from an inflated root and
 * keeps them as final fields. The three charts share one type and differ only by the id each is
 * fetched with. Using the wrong field therefore targets another chart with no type error.
 */
package com.melritec.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;
import com.melritec.market.mvvm.ui.widget.TemperatureDetailView;
import com.melritec.market.mvvm.ui.widget.TemperatureHistoryChartView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for market_fragment_temperature_detail.xml.
 */
public class MarketFragmentTemperatureDetailBinding extends ViewDataBinding {
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final TemperatureDetailView temperatureDetailView;
    @NonNull
    public final TemperatureHistoryChartView temperatureChart;
    @NonNull
    public final TemperatureHistoryChartView valuationChart;
    @NonNull
    public final TemperatureHistoryChartView sentimentChart;

    /**
     * Each field is fixed here, once. Binding the same root again makes a new binding object but
     * returns the same view instances.
     */
    protected MarketFragmentTemperatureDetailBinding(@NonNull View root) {
        super(root);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        temperatureDetailView = root.findViewById(R.id.temperature_detail_view);
        temperatureChart = root.findViewById(R.id.temperature_chart);
        valuationChart = root.findViewById(R.id.valuation_chart);
        sentimentChart = root.findViewById(R.id.sentiment_chart);
    }

    /**
     * Wraps an existing tree without inflating it, and the caller keeps ownership of root.
     */
    @NonNull
    public static MarketFragmentTemperatureDetailBinding bind(@NonNull View root) {
        return new MarketFragmentTemperatureDetailBinding(root);
    }
}
