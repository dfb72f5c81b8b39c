/*
 * Binds the valuation-index layout. inflate creates it, optionally attaches it, and passes the
 * root to bind, which builds the binding whose constructor finds every view by a camelCase id. The
 * fields mix text views, two capsule menus, a ValuationIndexChart, a values view and several plain
 * View markers. The binding only holds references and sets nothing on them. Because the fields are
 * final, a new layout instance needs a new binding.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.common.uiLib.CapsuleMenuView;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.chart.ValuationIndexChart;
import com.melritec.market.mvp.ui.widget.stockDetail.CommonStockTitleBarView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailValuationIndexValuesView;

/**
 * Binding for market_view_valuation_index_new.xml (StockDetailValuationIndexViewNew).
 */
public class MarketViewValuationIndexNewBinding extends ViewDataBinding {
    @NonNull
    public final CommonStockTitleBarView titleBarView;
    /**
     * tabMenu and timeChooseView share the CapsuleMenuView type but use different ids, so each
     * refers to a separate menu instance.
     */
    @NonNull
    public final CapsuleMenuView tabMenu;
    @NonNull
    public final TextView currentTitle;
    @NonNull
    public final TextView currentValue;
    @NonNull
    public final TextView tvPeIndustry;
    /**
     * Declared as a plain View, unlike currentRank, so the caller must cast it before setting text
     * on it.
     */
    @NonNull
    public final View tvRank;
    @NonNull
    public final TextView currentRank;
    @NonNull
    public final CapsuleMenuView timeChooseView;
    /**
     * These marker fields are typed as plain View, so any view class in the layout fits their ids,
     * but only View methods are available without a cast.
     */
    @NonNull
    public final View viewPeAvg1;
    @NonNull
    public final TextView tvPercentileTitle;
    @NonNull
    public final View ivPriceLine;
    @NonNull
    public final View viewPeAvg2;
    @NonNull
    public final View ivPercentile;
    @NonNull
    public final View viewPeAvgRange;
    @NonNull
    public final View ivPercentile50;
    @NonNull
    public final View viewPeAvg;
    @NonNull
    public final View ivIndustryMedian;
    @NonNull
    public final View viewPeIndustry;
    @NonNull
    public final ValuationIndexChart valuationIndexChart;
    /**
     * Typed as View, so the container's children can be reached only after a cast to ViewGroup.
     */
    @NonNull
    public final View container;
    @NonNull
    public final StockDetailValuationIndexValuesView valuationValues;
    @NonNull
    public final View groupPercentile;
    @NonNull
    public final LinearLayout llPercentileTips;
    @NonNull
    public final TextView tvTipWarning;
    /**
     * The layout must keep the id spelled udpateAt, or this lookup finds nothing.
     */
    @NonNull
    public final TextView udpateAt;

    /**
     * The ids here are camelCase, unlike the snake_case ids of the other bindings in this package,
     * and they must match the layout exactly.
     */
    protected MarketViewValuationIndexNewBinding(@NonNull View root) {
        super(root);
        this.titleBarView = root.findViewById(R.id.titleBarView);
        this.tabMenu = root.findViewById(R.id.tabMenu);
        this.currentTitle = root.findViewById(R.id.currentTitle);
        this.currentValue = root.findViewById(R.id.currentValue);
        this.tvPeIndustry = root.findViewById(R.id.tvPeIndustry);
        this.tvRank = root.findViewById(R.id.tvRank);
        this.currentRank = root.findViewById(R.id.currentRank);
        this.timeChooseView = root.findViewById(R.id.timeChooseView);
        this.viewPeAvg1 = root.findViewById(R.id.viewPeAvg1);
        this.tvPercentileTitle = root.findViewById(R.id.tvPercentileTitle);
        this.ivPriceLine = root.findViewById(R.id.ivPriceLine);
        this.viewPeAvg2 = root.findViewById(R.id.viewPeAvg2);
        this.ivPercentile = root.findViewById(R.id.ivPercentile);
        this.viewPeAvgRange = root.findViewById(R.id.viewPeAvgRange);
        this.ivPercentile50 = root.findViewById(R.id.ivPercentile50);
        this.viewPeAvg = root.findViewById(R.id.viewPeAvg);
        this.ivIndustryMedian = root.findViewById(R.id.ivIndustryMedian);
        this.viewPeIndustry = root.findViewById(R.id.viewPeIndustry);
        this.valuationIndexChart = root.findViewById(R.id.valuationIndexChart);
        this.container = root.findViewById(R.id.container);
        this.valuationValues = root.findViewById(R.id.valuationValues);
        this.groupPercentile = root.findViewById(R.id.groupPercentile);
        this.llPercentileTips = root.findViewById(R.id.llPercentileTips);
        this.tvTipWarning = root.findViewById(R.id.tvTipWarning);
        this.udpateAt = root.findViewById(R.id.udpateAt);
    }

    @NonNull
    public static MarketViewValuationIndexNewBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the parent only supplies layout params. The root is added
        // afterwards only when asked and when the parent is not null.
        View root = inflater.inflate(R.layout.market_view_valuation_index_new, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MarketViewValuationIndexNewBinding bind(@NonNull View root) {
        return new MarketViewValuationIndexNewBinding(root);
    }
}
