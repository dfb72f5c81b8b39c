/*
 * Caches the views of a grade layout that is already inflated: an analyst-rating view, a title
 * text, a legend row, the close, high and low texts, and a nested grade chart view. Only bind
 * exists, so inflation happens elsewhere.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailAnalystRatingView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailGradeChartView;

/**
 * Binding for market_view_stock_grade_new.xml (StockDetailGradeView).
 */
public class MarketViewStockGradeNewBinding extends ViewDataBinding {
    @NonNull
    public final StockDetailAnalystRatingView pieView;
    /**
     * titleRow is typed TextView and legendRow is typed LinearLayout. The views behind these ids
     * must match those classes or the constructor throws ClassCastException.
     */
    @NonNull
    public final TextView titleRow;
    @NonNull
    public final LinearLayout legendRow;
    @NonNull
    public final TextView closeText;
    @NonNull
    public final TextView highLabel;
    @NonNull
    public final TextView highText;
    @NonNull
    public final TextView lowLabel;
    @NonNull
    public final TextView lowText;
    /**
     * A custom view from the same widget package. Its own inner views are not bound here.
     */
    @NonNull
    public final StockDetailGradeChartView gradeChartView;

    protected MarketViewStockGradeNewBinding(@NonNull View root) {
        super(root);
        this.pieView = root.findViewById(R.id.pie_view);
        this.titleRow = root.findViewById(R.id.title_row);
        this.legendRow = root.findViewById(R.id.legend_row);
        this.closeText = root.findViewById(R.id.close_text);
        this.highLabel = root.findViewById(R.id.high_label);
        this.highText = root.findViewById(R.id.high_text);
        this.lowLabel = root.findViewById(R.id.low_label);
        this.lowText = root.findViewById(R.id.low_text);
        this.gradeChartView = root.findViewById(R.id.grade_chart_view);
    }

    @NonNull
    public static MarketViewStockGradeNewBinding bind(@NonNull View root) {
        return new MarketViewStockGradeNewBinding(root);
    }
}
