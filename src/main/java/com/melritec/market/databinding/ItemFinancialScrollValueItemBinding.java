/*
 * Wraps an already inflated row and exposes its value and yoy text views. setItem pushes a
 * FinancialReportIndicatorsModel's value into the value view; yoy is only looked up here and is
 * left for callers to fill.
 */
package com.melritec.market.databinding;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;
import com.melritec.market.mvvm.entity.FinancialReportIndicatorsModel;

/**
 * Binding for item_financial_scroll_value_item.xml: setItem shows the figure's value ("--" without one).
 */
public class ItemFinancialScrollValueItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView value;
    @NonNull
    public final TextView yoy;
    @Nullable
    private FinancialReportIndicatorsModel item;

    protected ItemFinancialScrollValueItemBinding(@NonNull View root) {
        super(root);
        this.value = root.findViewById(R.id.value);
        this.yoy = root.findViewById(R.id.yoy);
    }

    @Nullable
    public FinancialReportIndicatorsModel getItem() {
        return item;
    }

    /**
     * The item is stored first, so getItem returns it even when nothing useful is shown. A null
     * item, or a null or empty value, renders "--": a value of "" shows "--", while "1.2" shows as
     * "1.2".
     */
    public void setItem(@Nullable FinancialReportIndicatorsModel item) {
        this.item = item;
        value.setText(item == null || TextUtils.isEmpty(item.getValue()) ? "--" : item.getValue());
    }

    @NonNull
    public static ItemFinancialScrollValueItemBinding bind(@NonNull View root) {
        return new ItemFinancialScrollValueItemBinding(root);
    }
}
