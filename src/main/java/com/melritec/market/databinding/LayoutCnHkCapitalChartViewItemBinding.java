/*
 * Binds one chart card. It covers a header with a title, a line-type label and its arrow, a legend
 * row, a CnConnectionChart, a highlight container holding a CNHKCapitalHighLightView, and three
 * total labels named for five, twenty and sixty days. inflate builds the card from
 * layout_cn_hk_capital_chart_view_item and then calls bind, which runs the constructor's lookups.
 * Nothing is wired or filled here.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.ll.chart.CnConnectionChart;
import com.melritec.market.mvp.ui.fragment.market.cnhk.CNHKCapitalHighLightView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

/**
 * Binding for layout_cn_hk_capital_chart_view_item.xml.
 */
public class LayoutCnHkCapitalChartViewItemBinding extends ViewDataBinding {
    @NonNull
    public final View headerView;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvLineType;
    @NonNull
    public final View lineTypeArrow;
    @NonNull
    public final LinearLayout llLegend;
    @NonNull
    public final CnConnectionChart chart;
    @NonNull
    public final View highLightContainer;
    @NonNull
    public final CNHKCapitalHighLightView highLightView;
    @NonNull
    public final TextView tvTotalCapitalFivedayValue;
    @NonNull
    public final TextView tvTotalCapitalTwentyValue;
    @NonNull
    public final TextView tvTotalCapitalSixtyValue;

    /**
     * Each lookup searches the whole root subtree, so ids such as tv_title must be unique within
     * this layout, or the first match found wins.
     */
    protected LayoutCnHkCapitalChartViewItemBinding(@NonNull View root) {
        super(root);
        headerView = root.findViewById(R.id.header_view);
        tvTitle = root.findViewById(R.id.tv_title);
        tvLineType = root.findViewById(R.id.tv_line_type);
        lineTypeArrow = root.findViewById(R.id.line_type_arrow);
        llLegend = root.findViewById(R.id.ll_legend);
        chart = root.findViewById(R.id.chart);
        highLightContainer = root.findViewById(R.id.high_light_container);
        highLightView = root.findViewById(R.id.high_light_view);
        tvTotalCapitalFivedayValue = root.findViewById(R.id.tv_total_capital_fiveday_value);
        tvTotalCapitalTwentyValue = root.findViewById(R.id.tv_total_capital_twenty_value);
        tvTotalCapitalSixtyValue = root.findViewById(R.id.tv_total_capital_sixty_value);
    }

    @NonNull
    public static LayoutCnHkCapitalChartViewItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The card is inflated unattached so the parent's layout params apply, then added only
        // when the caller asks and a parent exists.
        View root = inflater.inflate(R.layout.layout_cn_hk_capital_chart_view_item, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutCnHkCapitalChartViewItemBinding bind(@NonNull View root) {
        // Each call makes a new binding over the same views; no binding is cached per root.
        return new LayoutCnHkCapitalChartViewItemBinding(root);
    }
}
