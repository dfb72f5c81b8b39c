/*
 * Wraps ac_router_jump, whose whole layout is a single RecyclerView exposed as rvData; inflate
 * builds it and bind wraps it.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

/**
 * Binding for ac_router_jump.xml.
 */
public class AcRouterJumpBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView rvData;

    protected AcRouterJumpBinding(@NonNull View root) {
        super(root);
        // The root itself is the list, so it is cast, not looked up; bind throws
        // ClassCastException for any other kind of root view.
        rvData = (RecyclerView) root;
    }

    @NonNull
    public static AcRouterJumpBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating unattached makes the result the list itself, which the constructor's cast
        // depends on; attachToParent then adds it by hand.
        View root = inflater.inflate(R.layout.ac_router_jump, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AcRouterJumpBinding bind(@NonNull View root) {
        return new AcRouterJumpBinding(root);
    }
}
