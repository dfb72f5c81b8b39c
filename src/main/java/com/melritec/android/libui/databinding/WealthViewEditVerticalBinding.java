package com.melritec.android.libui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melritec.android.libui.R;

/**
 * Binding for wealth_view_edit_vertical.xml (a merge layout), under the names WealthEditVerticalView
 * reads: b the input, c the tag, d the error tip, e the title above the input, f the line under it.
 */
public final class WealthViewEditVerticalBinding implements ViewBinding {
    @NonNull
    private final ViewGroup rootView;
    @NonNull
    public final EditText b;
    @NonNull
    public final TextView c;
    @NonNull
    public final TextView d;
    @NonNull
    public final TextView e;
    @NonNull
    public final View f;

    private WealthViewEditVerticalBinding(@NonNull ViewGroup rootView) {
        this.rootView = rootView;
        b = rootView.findViewById(R.id.et_input);
        c = rootView.findViewById(R.id.tv_tag);
        d = rootView.findViewById(R.id.tv_error_tip);
        e = rootView.findViewById(R.id.tv_title);
        f = rootView.findViewById(R.id.line);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /** Inflates the layout into parent (merge). */
    @NonNull
    public static WealthViewEditVerticalBinding b(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        inflater.inflate(R.layout.wealth_view_edit_vertical, parent);
        return new WealthViewEditVerticalBinding(parent);
    }
}
