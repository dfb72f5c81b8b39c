/*
 * Binds the performance-forecast layout and adds two setters that write into its views. setItem
 * puts strings from the bean into three text views and uses a placeholder string in place of any
 * null. setDataEmpty flips the visibility of two views. Most views are public fields, but the
 * period text, the content group and the empty view are private, so only these setters change
 * them. The two setters are independent and can be called in any order.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.common.uiLib.chart.minutes.MinutesChart;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.chart.ForecastChart;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailGradeView;
import com.melritec.market.mvvm.entity.StockPerformanceForecastBean;

/**
 * Binding for market_view_stock_performance_forecast.xml; its variable item fills the period and the
 * forecast's upper and lower bound, dataEmpty shows the empty text in place of the chart.
 */
public class MarketViewStockPerformanceForecastBinding extends ViewDataBinding {
    @NonNull
    public final StockDetailGradeView stockHeader;
    @NonNull
    public final TextView tvUp;
    @NonNull
    public final TextView tvDown;
    @NonNull
    public final ForecastChart.Legend legendUp;
    @NonNull
    public final ForecastChart.Legend legendDown;
    @NonNull
    public final TextView tvPerShare;
    @NonNull
    public final MinutesChart chartForecast;
    @NonNull
    public final TextView noteView;
    /**
     * Private, so the period text is set only through setItem.
     */
    @NonNull
    private final TextView tvPeriod;
    @NonNull
    private final View content;
    @NonNull
    private final View emptyView;
    /**
     * The last value passed to setItem, returned unchanged by getItem. It is null until setItem is
     * first called.
     */
    @Nullable
    private StockPerformanceForecastBean item;

    protected MarketViewStockPerformanceForecastBinding(@NonNull View root) {
        super(root);
        stockHeader = root.findViewById(R.id.stock_header);
        tvUp = root.findViewById(R.id.tv_up);
        tvDown = root.findViewById(R.id.tv_down);
        legendUp = root.findViewById(R.id.legend_up);
        legendDown = root.findViewById(R.id.legend_down);
        tvPerShare = root.findViewById(R.id.tv_per_share);
        chartForecast = root.findViewById(R.id.chart_forecast);
        noteView = root.findViewById(R.id.note_view);
        tvPeriod = root.findViewById(R.id.tv_period);
        content = root.findViewById(R.id.ll_forecast_content);
        emptyView = root.findViewById(R.id.tv_forecast_empty);
    }

    @Nullable
    public StockPerformanceForecastBean getItem() {
        return item;
    }

    public void setItem(@Nullable StockPerformanceForecastBean item) {
        this.item = item;
        // Read from the root view's context on every call, so it follows the current resources.
        String placeholder = getRoot().getContext().getString(R.string.common_text_placeholder);
        // Each text falls back on its own. An item with a period but a null eps_upper shows the
        // period and the placeholder for the upper bound, and a null item makes all three texts
        // the placeholder.
        tvPeriod.setText(item == null || item.getPeriod() == null ? placeholder : item.getPeriod());
        tvUp.setText(item == null || item.getEps_upper() == null ? placeholder : item.getEps_upper());
        tvDown.setText(item == null || item.getEps_lower() == null ? placeholder : item.getEps_lower());
    }

    public void setDataEmpty(boolean dataEmpty) {
        // The two views always get opposite visibilities, so after a call exactly one of them is
        // VISIBLE. GONE rather than INVISIBLE also frees the hidden view's space.
        content.setVisibility(dataEmpty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(dataEmpty ? View.VISIBLE : View.GONE);
    }

    @NonNull
    public static MarketViewStockPerformanceForecastBinding bind(@NonNull View root) {
        return new MarketViewStockPerformanceForecastBinding(root);
    }
}
