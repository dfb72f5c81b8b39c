/*
 * Keeps direct references to the views of the history return module. It holds a common title bar,
 * a switch indicator, a dividend mode text with a time chooser, a total return text, growth and
 * valuation titles, a bar graph chart and an empty-state view. inflate and bind both go through
 * the constructor, which looks up every view once by id.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.android.libui.widget.DataEmptyView;
import com.melritec.common.uiLib.chart.graph.BarGraphChart;
import com.melritec.common.uiLib.indicate.SwitchIndicator;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.market.FinancialTimeChoseView;
import com.melritec.market.mvp.ui.widget.stockDetail.CommonStockTitleBarView;

/**
 * Binding for stock_detail_history_return_view.xml.
 */
public class StockDetailHistoryReturnViewBinding extends ViewDataBinding {
    @NonNull
    public final CommonStockTitleBarView titleBar;
    /**
     * SwitchIndicator and BarGraphChart come from the common UI library, and DataEmptyView from
     * the shared UI library. Their own behavior is not set up here, only located.
     */
    @NonNull
    public final SwitchIndicator switchIndicator;
    @NonNull
    public final TextView dividendModeText;
    /**
     * FinancialTimeChoseView lives in the market widget package. Like the other fields it is found
     * by id and left for callers to configure.
     */
    @NonNull
    public final FinancialTimeChoseView dividendChooser;
    @NonNull
    public final TextView totalReturnText;
    @NonNull
    public final TextView growthTitle;
    @NonNull
    public final TextView valuationTitle;
    @NonNull
    public final BarGraphChart barChart;
    @NonNull
    public final DataEmptyView emptyView;

    /**
     * The nine lookups must match the ids in stock_detail_history_return_view. A renamed id leaves
     * its field null, since findViewById returns null when the id is not found.
     */
    protected StockDetailHistoryReturnViewBinding(@NonNull View root) {
        super(root);
        this.titleBar = root.findViewById(R.id.title_bar);
        this.switchIndicator = root.findViewById(R.id.switch_indicator);
        this.dividendModeText = root.findViewById(R.id.dividend_mode_text);
        this.dividendChooser = root.findViewById(R.id.dividend_chooser);
        this.totalReturnText = root.findViewById(R.id.total_return_text);
        this.growthTitle = root.findViewById(R.id.growth_title);
        this.valuationTitle = root.findViewById(R.id.valuation_title);
        this.barChart = root.findViewById(R.id.bar_chart);
        this.emptyView = root.findViewById(R.id.empty_view);
    }

    @NonNull
    public static StockDetailHistoryReturnViewBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with parent so its layout_ attributes apply, yet kept detached so
        // the returned view is the layout's root. It is attached only when asked and when parent
        // exists.
        View root = inflater.inflate(R.layout.stock_detail_history_return_view, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StockDetailHistoryReturnViewBinding bind(@NonNull View root) {
        return new StockDetailHistoryReturnViewBinding(root);
    }
}
