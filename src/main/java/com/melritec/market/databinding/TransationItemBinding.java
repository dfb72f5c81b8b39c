/*
 * Holds the four text views of one trade row, found once by id when bind runs; with no variables
 * or setters, the row's text is set straight on these fields by the code that fills the row.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

/** Binding for transation_item.xml: a trade's row (time, price, shares, session). */
public class TransationItemBinding extends ViewDataBinding {
    @NonNull public final TextView tvTime;
    @NonNull public final TextView tvPrice;
    @NonNull public final TextView tvVolume;
    @NonNull public final TextView tvSession;

    protected TransationItemBinding(@NonNull View root) {
        super(root);
        tvTime = root.findViewById(R.id.tv_time);
        tvPrice = root.findViewById(R.id.tv_price);
        tvVolume = root.findViewById(R.id.tv_volume);
        tvSession = root.findViewById(R.id.tv_session);
    }

    /**
     * Each call returns a new binding for the given root.
     */
    @NonNull
    public static TransationItemBinding bind(@NonNull View root) {
        return new TransationItemBinding(root);
    }
}
