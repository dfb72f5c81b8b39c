/*
 * Wraps the ac_container layout, whose root view is itself the FrameLayout exposed as
 * groupContainer; inflate builds the layout and bind wraps a root that already exists.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

/**
 * Binding for ac_container.xml.
 */
public class AcContainerBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout groupContainer;

    protected AcContainerBinding(@NonNull View root) {
        super(root);
        // The root is cast rather than looked up, so bind throws ClassCastException for a root
        // that isn't a FrameLayout.
        groupContainer = (FrameLayout) root;
    }

    @NonNull
    public static AcContainerBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating unattached makes inflate return the layout's own root, which the cast needs;
        // the view is then added by hand only when attachToParent is true.
        View root = inflater.inflate(R.layout.ac_container, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AcContainerBinding bind(@NonNull View root) {
        return new AcContainerBinding(root);
    }
}
