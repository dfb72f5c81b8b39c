/*
 * Binds frag_grey_switch, a layout whose root is the RecyclerView itself, so rvSwitch is that
 * root.
 */
package com.melritec.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/** Binding for layout frag_grey_switch: the grey switch list. */
public final class FragGreySwitchBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView rvSwitch;

    private FragGreySwitchBinding(@NonNull RecyclerView rootView) {
        super(rootView);
        this.rvSwitch = rootView;
    }

    @NonNull
    public static FragGreySwitchBinding bind(@NonNull View rootView) {
        // The view must be a RecyclerView, or the cast throws.
        return new FragGreySwitchBinding((RecyclerView) rootView);
    }
}
