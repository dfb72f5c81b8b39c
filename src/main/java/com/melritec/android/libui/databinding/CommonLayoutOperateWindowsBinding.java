/*
 * Holds the four text views of the selected-text menu layout, each found by id once when the
 * binding is built. inflate() is the only way to get one: it inflates the layout detached, adds
 * the root to the parent only when asked, then wraps that root.
 */
package com.melritec.android.libui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melritec.android.libui.R;

/**
 * Binding for common_layout_operate_windows.xml: the menu over selected text (explain, copy, select all, translate).
 */
public final class CommonLayoutOperateWindowsBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final TextView tvExplain;
    @NonNull
    public final TextView tvCopy;
    @NonNull
    public final TextView tvSelectAll;
    @NonNull
    public final TextView tvTranslate;

    private CommonLayoutOperateWindowsBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.tvExplain = rootView.findViewById(R.id.tv_explain);
        this.tvCopy = rootView.findViewById(R.id.tv_copy);
        this.tvSelectAll = rootView.findViewById(R.id.tv_select_all);
        this.tvTranslate = rootView.findViewById(R.id.tv_translate);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static CommonLayoutOperateWindowsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach false still gives the root its layout params from the
        // parent, and this call returns the layout's own root. Inflating with attach true would
        // return the parent instead.
        View root = inflater.inflate(R.layout.common_layout_operate_windows, parent, false);
        // With a null parent the root stays detached, even when attachToParent is true.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new CommonLayoutOperateWindowsBinding(root);
    }
}
