/*
 * Keeps direct references to the views of a two-series history return chart layout. It holds a
 * title, two legends with their texts, and for each series a change rate text, an arrow image and
 * a bar chart, plus an empty-state view. inflate and bind both lead to the constructor, which
 * looks up every view by id once. The fields come in first and second sets with parallel ids, so
 * code for one series reads its own set.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.android.libui.charting.charts.BarChart;
import com.melritec.android.libui.widget.DataEmptyView;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.chart.ForecastChart;

/**
 * Binding for stock_detail_history_return_chart_view.xml; the legends' texts are tv_index_1 and tv_index_2.
 */
public class StockDetailHistoryReturnChartViewBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvTitle;
    /**
     * ForecastChart.Legend is a type nested in ForecastChart. Each legend view is paired with a
     * text view by its First or Second suffix, even though the text ids use the numbers 1 and 2.
     */
    @NonNull
    public final ForecastChart.Legend legendFirst;
    @NonNull
    public final TextView tvLegendFirst;
    @NonNull
    public final ForecastChart.Legend legendSecond;
    @NonNull
    public final TextView tvLegendSecond;
    /**
     * The change rate, arrow and bar chart views repeat for the first and second series. Adding a
     * third series would need new ids in the layout, new fields here and new lookups in the
     * constructor.
     */
    @NonNull
    public final TextView tvChangeRateFirst;
    @NonNull
    public final ImageView ivChangeArrowFirst;
    @NonNull
    public final BarChart barChartFirst;
    @NonNull
    public final TextView tvChangeRateSecond;
    @NonNull
    public final ImageView ivChangeArrowSecond;
    @NonNull
    public final BarChart barChartSecond;
    /**
     * DataEmptyView is looked up like the other views. Nothing here switches between it and the
     * charts; that is left to callers.
     */
    @NonNull
    public final DataEmptyView emptyView;

    protected StockDetailHistoryReturnChartViewBinding(@NonNull View root) {
        super(root);
        this.tvTitle = root.findViewById(R.id.tv_title);
        this.legendFirst = root.findViewById(R.id.legend_first);
        this.tvLegendFirst = root.findViewById(R.id.tv_index_1);
        this.legendSecond = root.findViewById(R.id.legend_second);
        this.tvLegendSecond = root.findViewById(R.id.tv_index_2);
        this.tvChangeRateFirst = root.findViewById(R.id.tv_change_rate_first);
        this.ivChangeArrowFirst = root.findViewById(R.id.iv_change_arrow_first);
        this.barChartFirst = root.findViewById(R.id.bar_chart_first);
        this.tvChangeRateSecond = root.findViewById(R.id.tv_change_rate_second);
        this.ivChangeArrowSecond = root.findViewById(R.id.iv_change_arrow_second);
        this.barChartSecond = root.findViewById(R.id.bar_chart_second);
        this.emptyView = root.findViewById(R.id.empty_view);
    }

    @NonNull
    public static StockDetailHistoryReturnChartViewBinding inflate(@NonNull LayoutInflater inflater,
                                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated against parent for its layout_ attributes but not attached, so
        // the layout's own root is returned and handed to bind. It is added to parent only when
        // attachToParent is true and parent is non-null.
        View root = inflater.inflate(R.layout.stock_detail_history_return_chart_view, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StockDetailHistoryReturnChartViewBinding bind(@NonNull View root) {
        // root must be the root of stock_detail_history_return_chart_view so every id lookup can
        // succeed.
        return new StockDetailHistoryReturnChartViewBinding(root);
    }
}
