/*
 * Builds a view with a minutes chart, a legend, and a seek bar row holding a double-slide range
 * bar. inflate creates the tree detached against parent, adds it if asked, and passes the root to
 * bind, which resolves all four views once. Linking the range bar to the chart is left to callers.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.melritec.android.libui.seekbar.DoubleSlideSeekBar;
import com.melritec.common.uiLib.chart.minutes.MinutesChart;
import com.melritec.market.R;

/**
 * Binding for market_stock_detail_analyst_rating_view.xml (StockDetailAnalystRatingView).
 */
public class MarketStockDetailAnalystRatingViewBinding extends ViewDataBinding {
    /**
     * The declared MinutesChart type, not the field name, decides which API callers get.
     */
    @NonNull
    public final MinutesChart combinedChart;
    @NonNull
    public final LinearLayout legend;
    @NonNull
    public final LinearLayout seekBarLayout;
    @NonNull
    public final DoubleSlideSeekBar rangeBar;

    /**
     * Each lookup searches root's subtree, so root must be this view's own tree.
     */
    protected MarketStockDetailAnalystRatingViewBinding(@NonNull View root) {
        super(root);
        this.combinedChart = root.findViewById(R.id.combined_chart);
        this.legend = root.findViewById(R.id.legend);
        this.seekBarLayout = root.findViewById(R.id.seek_bar_layout);
        this.rangeBar = root.findViewById(R.id.range_bar);
    }

    @NonNull
    public static MarketStockDetailAnalystRatingViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Detached inflation returns the view's own root, with layout params taken from parent
        // when one is given.
        View root = inflater.inflate(R.layout.market_stock_detail_analyst_rating_view, parent, false);
        // Adds the view only when the flag is true and parent is non-null. addView keeps the
        // params made during inflation.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MarketStockDetailAnalystRatingViewBinding bind(@NonNull View root) {
        return new MarketStockDetailAnalystRatingViewBinding(root);
    }
}
