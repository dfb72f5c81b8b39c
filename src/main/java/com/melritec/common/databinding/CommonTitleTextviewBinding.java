/*
 * Binds common_title_textview, whose root is itself the title TextView, so no lookup by id is
 * done.
 */
package com.melritec.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melritec.common.R;

/**
 * Binding of common_title_textview: a title row's text.
 */
public final class CommonTitleTextviewBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;
    @NonNull
    public final TextView tvTitle;

    private CommonTitleTextviewBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
        // tvTitle is the root itself, so hiding or moving the root hides or moves the title.
        this.tvTitle = rootView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static CommonTitleTextviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached first so the parent's layout params apply; attachToParent true
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.common_title_textview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommonTitleTextviewBinding bind(@NonNull View rootView) {
        // The view passed in must be a TextView, or the cast throws.
        return new CommonTitleTextviewBinding((TextView) rootView);
    }
}
