/*
 * Binds the premium rate chart block: an intro view, a toggle layout and a chart view found by id,
 * plus a stored view model. setViewModel only keeps the reference for getViewModel and does not
 * push any data into the chart or the toggle.
 */
package com.melritec.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.common.uiLib.chart.ArbitrageChartView;
import com.melritec.common.uiLib.toggle.ToggleItemLayout;
import com.melritec.market.R;
import com.melritec.market.mvvm.viewmodel.arbitrageviewmodel.ArbitrageViewModel;

/**
 * Binding for arbitrage_premium_rate_chart.xml.
 */
public class ArbitragePremiumRateChartBinding extends ViewDataBinding {
    @NonNull public final View introView;
    /**
     * The wildcard leaves the toggle's item type unfixed, so code reading items through this field
     * sees their type as unknown.
     */
    @NonNull public final ToggleItemLayout<?> toggleLayout;
    @NonNull public final ArbitrageChartView chartView;
    @Nullable private ArbitrageViewModel viewModel;

    protected ArbitragePremiumRateChartBinding(@NonNull View root) {
        super(root);
        introView = root.findViewById(R.id.intro_view);
        toggleLayout = root.findViewById(R.id.toggle_layout);
        chartView = root.findViewById(R.id.chart_view);
    }

    public void setViewModel(@Nullable ArbitrageViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Nullable
    public ArbitrageViewModel getViewModel() {
        return viewModel;
    }

    @NonNull
    public static ArbitragePremiumRateChartBinding bind(@NonNull View root) {
        return new ArbitragePremiumRateChartBinding(root);
    }
}
