package com.melritec.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.market.R;

import global.longbridge.libpierui.button.RoundButton;

/**
 * Binding for dialog_supply_filter.xml: b the confirm button (what the picks keep), c the submit button, d the indicators.
 */
public class DialogSupplyFilterBinding extends ViewDataBinding {
    @NonNull public final RoundButton b;
    @NonNull public final View c;
    @NonNull public final RecyclerView d;

    protected DialogSupplyFilterBinding(@NonNull View root) {
        super(root);
        b = root.findViewById(R.id.b);
        c = root.findViewById(R.id.c);
        d = root.findViewById(R.id.d);
    }

    @NonNull
    public static DialogSupplyFilterBinding bind(@NonNull View root) {
        return new DialogSupplyFilterBinding(root);
    }
}
