/*
 * Binds a time-choice view whose only looked-up child is the time label. It has no bind method, so
 * inflate is the only way in.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

/**
 * Binding for market_view_chart_time_choose.xml.
 */
public class MarketViewChartTimeChooseBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvTime;

    protected MarketViewChartTimeChooseBinding(@NonNull View root) {
        super(root);
        tvTime = root.findViewById(R.id.tv_time);
    }

    @NonNull
    public static MarketViewChartTimeChooseBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent provides layout params but nothing is attached at this step; the view is added
        // only when attachToParent is true and parent is non-null.
        View root = inflater.inflate(R.layout.market_view_chart_time_choose, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new MarketViewChartTimeChooseBinding(root);
    }
}
