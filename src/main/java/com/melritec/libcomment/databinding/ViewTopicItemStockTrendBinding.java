/*
 * Holds a topic item's stock trend views: the market, name and declare-count texts and the
 * TopicStockKlineView chart. inflate creates the layout, and bind finds the four views under its
 * root.
 */
package com.melritec.libcomment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.melritec.libcomment.R;
import com.melritec.libcomment.ui.widget.chart.TopicStockKlineView;

/** Binding for view_topic_item_stock_trend.xml. */
public class ViewTopicItemStockTrendBinding extends ViewDataBinding {
    @NonNull public final TextView tvMarket;
    @NonNull public final TextView tvStockName;
    @NonNull public final TextView tvDeclareCount;
    @NonNull public final TopicStockKlineView chartTopicStock;

    protected ViewTopicItemStockTrendBinding(@NonNull View root) {
        super(root);
        tvMarket = root.findViewById(R.id.tv_market);
        tvStockName = root.findViewById(R.id.tv_stock_name);
        tvDeclareCount = root.findViewById(R.id.tv_declare_count);
        chartTopicStock = root.findViewById(R.id.chart_topic_stock);
    }

    @NonNull
    public static ViewTopicItemStockTrendBinding bind(@NonNull View root) {
        return new ViewTopicItemStockTrendBinding(root);
    }

    @NonNull
    public static ViewTopicItemStockTrendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching still uses the parent's layout params but returns the item's
        // own root, so bind searches only this item. The view is then added by hand when the
        // caller asks for it.
        View root = inflater.inflate(R.layout.view_topic_item_stock_trend, parent, false);
        // A null parent means no attach, even when attachToParent is true.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }
}
