/*
 * Holds the two text views of one price-percent row, found by id under a row view that is already
 * inflated. The constructor is protected, so from outside the package bind is the entry point.
 */
package com.melritec.trade.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.melritec.trade.R;

/**
 * Binding for item_price_percent.xml (a row of the order price popup).
 */
public class ItemPricePercentBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvPrice;

    @NonNull
    public final TextView tvPercent;

    protected ItemPricePercentBinding(@NonNull View root, @NonNull TextView tvPrice, @NonNull TextView tvPercent) {
        super(root);
        this.tvPrice = tvPrice;
        this.tvPercent = tvPercent;
    }

    @NonNull
    public static ItemPricePercentBinding bind(@NonNull View root) {
        // Both views are looked up under root itself, so root must be the row's own view, not a
        // parent that holds it.
        return new ItemPricePercentBinding(root, (TextView) root.findViewById(R.id.tv_price), (TextView) root.findViewById(R.id.tv_percent));
    }
}
