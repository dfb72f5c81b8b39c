/*
 * Holds typed references to the chart detail screen's views, found once from a root that was
 * inflated elsewhere and handed to bind. Besides the title bar and chart, it exposes two
 * text-and-icon pairs, a horizontal scroll view and two RecyclerViews. All of them are resolved in
 * the constructor and never reassigned.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.market.R;
import com.melritec.market.mvvm.ui.widget.StockDetailDeepDataDetailChartView;

import global.longbridge.libpierui.widget.LBHorizontalScrollView;

/**
 * Binding for market_activity_deep_data_chart_detail.xml.
 */
public class MarketActivityDeepDataChartDetailBinding extends ViewDataBinding {
    @NonNull
    public final CustomTitleBar titleBar;
    @NonNull
    public final LinearLayout llContent;
    @NonNull
    public final StockDetailDeepDataDetailChartView chartView;
    @NonNull
    public final TextView tvChecked;
    @NonNull
    public final ImageView ivChecked;
    @NonNull
    public final TextView tvCheckedYear;
    @NonNull
    public final ImageView ivCheckedYear;
    @NonNull
    public final LBHorizontalScrollView scrollView;
    @NonNull
    public final RecyclerView rlvLeft;
    @NonNull
    public final RecyclerView rlvRight;

    protected MarketActivityDeepDataChartDetailBinding(@NonNull View root) {
        super(root);
        // Each lookup infers its target type from the field, so a view of another class under the
        // same id fails here with ClassCastException rather than later.
        titleBar = root.findViewById(R.id.title_bar);
        llContent = root.findViewById(R.id.ll_content);
        chartView = root.findViewById(R.id.chart_view);
        tvChecked = root.findViewById(R.id.tv_checked);
        ivChecked = root.findViewById(R.id.iv_checked);
        tvCheckedYear = root.findViewById(R.id.tv_checked_year);
        ivCheckedYear = root.findViewById(R.id.iv_checked_year);
        scrollView = root.findViewById(R.id.scroll_view);
        rlvLeft = root.findViewById(R.id.rlv_left);
        rlvRight = root.findViewById(R.id.rlv_right);
    }

    @NonNull
    public static MarketActivityDeepDataChartDetailBinding bind(@NonNull View root) {
        return new MarketActivityDeepDataChartDetailBinding(root);
    }
}
