/*
 * Gives typed access to a row's name, value and rank labels. It either inflates
 * item_industry_stock_rank_info or binds a view the caller already inflated; inflate always ends
 * in bind, so both paths build the binding the same way.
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
 * Binding for item_industry_stock_rank_info.xml.
 */
public class ItemIndustryStockRankInfoBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvValue;
    @NonNull
    public final TextView tvRank;

    protected ItemIndustryStockRankInfoBinding(@NonNull View root) {
        super(root);
        tvName = root.findViewById(R.id.tv_name);
        tvValue = root.findViewById(R.id.tv_value);
        tvRank = root.findViewById(R.id.tv_rank);
    }

    @NonNull
    public static ItemIndustryStockRankInfoBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false lets the parent's layout params apply to root without attaching it. The
        // view is then added by hand only when asked and a parent exists, so a null parent with
        // attachToParent true yields a detached view.
        View root = inflater.inflate(R.layout.item_industry_stock_rank_info, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemIndustryStockRankInfoBinding bind(@NonNull View root) {
        return new ItemIndustryStockRankInfoBinding(root);
    }
}
