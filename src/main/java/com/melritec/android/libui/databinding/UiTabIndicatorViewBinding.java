/*
 * Binds the tab strip and the more-arrow of the tab indicator layout. inflate() inflates the root
 * detached, adds it to the parent only when asked and a parent exists. It then looks up both views
 * under that root and passes them to the constructor.
 */
package com.melritec.android.libui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.melritec.android.libui.R;

/**
 * Binding for ui_tab_indicator_view.xml: the segmented tabs and the "more" arrow.
 */
public final class UiTabIndicatorViewBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final ImageView ivMoreDown;

    private UiTabIndicatorViewBinding(@NonNull View rootView, @NonNull TabLayout tabLayout, @NonNull ImageView ivMoreDown) {
        this.rootView = rootView;
        this.tabLayout = tabLayout;
        this.ivMoreDown = ivMoreDown;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static UiTabIndicatorViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Giving the parent with attach false applies the parent's layout params to the root, and
        // the call returns the root rather than the parent.
        View root = inflater.inflate(R.layout.ui_tab_indicator_view, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        // Both views are looked up under the new root, so views that already sit in the parent
        // cannot match.
        return new UiTabIndicatorViewBinding(root, root.findViewById(R.id.tab_layout), root.findViewById(R.id.iv_more_down));
    }
}
