/*
 * Wraps the capital chart layout, whose only tracked child is the llContainer LinearLayout.
 * Callers use inflate or pass an existing root to bind, and both routes end in the same
 * constructor.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

/**
 * Binding for layout_cn_hk_capital_chart_view.xml.
 */
public class LayoutCnHkCapitalChartViewBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout llContainer;

    protected LayoutCnHkCapitalChartViewBinding(@NonNull View root) {
        super(root);
        llContainer = root.findViewById(R.id.ll_container);
    }

    @NonNull
    public static LayoutCnHkCapitalChartViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed for layout params only. The view joins the parent only when
        // attachToParent is true and parent is non-null, so inflate(inflater, null, true) returns
        // a detached view.
        View root = inflater.inflate(R.layout.layout_cn_hk_capital_chart_view, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutCnHkCapitalChartViewBinding bind(@NonNull View root) {
        return new LayoutCnHkCapitalChartViewBinding(root);
    }
}
