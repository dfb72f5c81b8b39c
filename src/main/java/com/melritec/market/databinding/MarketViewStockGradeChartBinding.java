/*
 * Binds the grade chart layout, which holds a MinutesChart and a DoubleSlideSeekBar. inflate
 * passes its root to bind, so both factory paths share one constructor and the same lookups.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.melritec.android.libui.seekbar.DoubleSlideSeekBar;
import com.melritec.common.uiLib.chart.minutes.MinutesChart;
import com.melritec.market.R;

/**
 * Binding for market_view_stock_grade_chart.xml (StockDetailGradeChartView).
 */
public class MarketViewStockGradeChartBinding extends ViewDataBinding {
    @NonNull
    public final MinutesChart chart;
    @NonNull
    public final DoubleSlideSeekBar seekBar;

    protected MarketViewStockGradeChartBinding(@NonNull View root) {
        super(root);
        this.chart = root.findViewById(R.id.chart);
        this.seekBar = root.findViewById(R.id.seek_bar);
    }

    @NonNull
    public static MarketViewStockGradeChartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToParent false still lets the inflater build layout params
        // for the root from that parent, but the root is not added to it.
        View root = inflater.inflate(R.layout.market_view_stock_grade_chart, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        // Delegates to bind rather than calling the constructor directly, so any change to binding
        // construction applies to both paths.
        return bind(root);
    }

    @NonNull
    public static MarketViewStockGradeChartBinding bind(@NonNull View root) {
        return new MarketViewStockGradeChartBinding(root);
    }
}
