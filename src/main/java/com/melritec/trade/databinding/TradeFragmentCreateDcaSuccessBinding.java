package com.melritec.trade.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.trade.R;

/**
 * Binding of trade_fragment_create_dca_success (a created plan): a the reminder button, b the plan's
 * details button, d the reminder time's arrow, e the amount, g the stock, h margin financing, i the
 * plan's day, j the next investment, k the reminder time, l the reminder's title, m the frequency.
 */
public class TradeFragmentCreateDcaSuccessBinding extends ViewDataBinding {
    @NonNull public final TextView a;
    @NonNull public final TextView b;
    @NonNull public final ImageView d;
    @NonNull public final TextView e;
    @NonNull public final TextView g;
    @NonNull public final TextView h;
    @NonNull public final TextView i;
    @NonNull public final TextView j;
    @NonNull public final TextView k;
    @NonNull public final TextView l;
    @NonNull public final TextView m;

    protected TradeFragmentCreateDcaSuccessBinding(@NonNull View root) {
        super(root);
        a = root.findViewById(R.id.btn_dca_success_set_push);
        b = root.findViewById(R.id.btn_dca_success_detail);
        d = root.findViewById(R.id.iv_dca_success_push_arrow);
        e = root.findViewById(R.id.tv_dca_success_amount);
        g = root.findViewById(R.id.tv_dca_success_stock);
        h = root.findViewById(R.id.tv_dca_success_margin);
        i = root.findViewById(R.id.tv_dca_success_cycle);
        j = root.findViewById(R.id.tv_dca_success_next_run);
        k = root.findViewById(R.id.tv_dca_success_push_time);
        l = root.findViewById(R.id.tv_dca_success_push_title);
        m = root.findViewById(R.id.tv_dca_success_frequency);
    }

    @NonNull
    public static TradeFragmentCreateDcaSuccessBinding bind(@NonNull View root) {
        return new TradeFragmentCreateDcaSuccessBinding(root);
    }
}
