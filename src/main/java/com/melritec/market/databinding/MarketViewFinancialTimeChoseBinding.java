/*
 * Wraps the period text view of the time picker layout, built by inflate and optionally appended
 * to a parent.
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
 * Binding for market_view_financial_time_chose.xml.
 */
public class MarketViewFinancialTimeChoseBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvPeriod;

    protected MarketViewFinancialTimeChoseBinding(@NonNull View root) {
        super(root);
        tvPeriod = root.findViewById(R.id.tv_period);
    }

    @NonNull
    public static MarketViewFinancialTimeChoseBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false so a non-null parent only supplies layout params; the view is added
        // below only when attachToParent is true and parent exists.
        View root = inflater.inflate(R.layout.market_view_financial_time_chose, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        // inflate calls the constructor directly; the class has no bind method for views inflated
        // elsewhere.
        return new MarketViewFinancialTimeChoseBinding(root);
    }
}
