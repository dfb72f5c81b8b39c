/*
 * Shows a QuoteTag's name in a single label. setVm stores the tag and writes its name, and getVm
 * returns whatever was last set.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;
import com.melritec.market.mvvm.entity.QuoteTag;

/**
 * Binding for item_no_quote_label.xml: a company label's name.
 */
public class ItemNoQuoteLabelBinding extends ViewDataBinding {
    @NonNull public final TextView tvTag;
    @Nullable private QuoteTag vm;

    protected ItemNoQuoteLabelBinding(@NonNull View root) {
        super(root);
        tvTag = root.findViewById(R.id.tv_tag);
    }

    @Nullable
    public QuoteTag getVm() {
        return vm;
    }

    public void setVm(@Nullable QuoteTag vm) {
        this.vm = vm;
        // A null tag sets the text to null, which a TextView shows as empty, so a recycled row is
        // cleared rather than keeping the old name.
        tvTag.setText(vm != null ? vm.name : null);
    }

    @NonNull
    public static ItemNoQuoteLabelBinding bind(@NonNull View root) {
        return new ItemNoQuoteLabelBinding(root);
    }
}
