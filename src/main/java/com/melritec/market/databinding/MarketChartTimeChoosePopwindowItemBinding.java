/*
 * Inflates one item row with a name TextView and an icon ImageView, and resolves both once.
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
 * Binding for market_chart_time_choose_popwindow_item.xml.
 */
public class MarketChartTimeChoosePopwindowItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvName;
    @NonNull
    public final ImageView ivIcon;

    protected MarketChartTimeChoosePopwindowItemBinding(@NonNull View root) {
        super(root);
        tvName = root.findViewById(R.id.tv_name);
        ivIcon = root.findViewById(R.id.iv_icon);
    }

    @NonNull
    public static MarketChartTimeChoosePopwindowItemBinding inflate(@NonNull LayoutInflater inflater,
                                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attach false lets the inflater build LayoutParams from the
        // parent's type without adding the view; the view is added below only when the caller
        // asks.
        View root = inflater.inflate(R.layout.market_chart_time_choose_popwindow_item, parent, false);
        // Attach true with a null parent leaves the root detached; for example, inflate(i, null,
        // true) returns a binding whose root has no parent.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new MarketChartTimeChoosePopwindowItemBinding(root);
    }
}
