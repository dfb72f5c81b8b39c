/*
 * Wraps one chart legend entry and hands out its dot, name label and tip icon. Both inflate
 * overloads end in bind, and bind just runs the constructor, which looks each child up by ID once,
 * so the fields point at the same views for the binding's life.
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
import com.melritec.market.R;

/**
 * Binding for market_stock_detail_deep_data_chart_item_dot_view.xml (a chart legend entry).
 */
public class MarketStockDetailDeepDataChartItemDotViewBinding extends ViewDataBinding {
    @NonNull
    public final View dot;
    @NonNull
    public final TextView name;
    @NonNull
    public final ImageView ivTip;

    protected MarketStockDetailDeepDataChartItemDotViewBinding(@NonNull View root) {
        super(root);
        this.dot = root.findViewById(R.id.dot);
        this.name = root.findViewById(R.id.name);
        this.ivTip = root.findViewById(R.id.iv_tip);
    }

    @NonNull
    public static MarketStockDetailDeepDataChartItemDotViewBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater drops the layout root's own layout_ attributes and nothing
        // is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MarketStockDetailDeepDataChartItemDotViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false still lets parent supply the root's layout params;
        // the root is added below only when asked and a parent exists.
        View root = inflater.inflate(R.layout.market_stock_detail_deep_data_chart_item_dot_view, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MarketStockDetailDeepDataChartItemDotViewBinding bind(@NonNull View root) {
        return new MarketStockDetailDeepDataChartItemDotViewBinding(root);
    }
}
