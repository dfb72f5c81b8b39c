/*
 * Holds a name label and an on/off switch, both looked up by id on a row view. bind does no
 * inflation, so the caller must pass a view already inflated from item_float_window_log.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

/** Binding for item_float_window_log.xml. */
public class ItemFloatWindowLogBinding extends ViewDataBinding {
    @NonNull public final TextView tvName;
    @NonNull public final SwitchCompat switchOpen;

    /**
     * findViewById returns null for an id not found under root, so the layout must contain both
     * ids.
     */
    protected ItemFloatWindowLogBinding(@NonNull View root) {
        super(root);
        tvName = root.findViewById(R.id.tv_name);
        switchOpen = root.findViewById(R.id.switch_open);
    }

    @NonNull
    public static ItemFloatWindowLogBinding bind(@NonNull View root) {
        return new ItemFloatWindowLogBinding(root);
    }
}
