/*
 * Wraps an inflated root and finds its title bar, fragment container and submit text by id, once,
 * in the constructor; bind is the public way to build it.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.libcomment.R;

/**
 * Binding for act_container_hashtag_list.xml.
 */
public class ActContainerHashtagListBinding extends ViewDataBinding {
    @NonNull public final CustomTitleBar title;
    @NonNull public final FrameLayout fragmentContainer;
    @NonNull public final TextView tvSubmit;

    protected ActContainerHashtagListBinding(@NonNull View root) {
        super(root);
        title = root.findViewById(R.id.title);
        fragmentContainer = root.findViewById(R.id.fragment_container);
        // A view of another class under one of these ids throws ClassCastException here, and an
        // absent id leaves that field null despite its mark.
        tvSubmit = root.findViewById(R.id.tv_submit);
    }

    @NonNull
    public static ActContainerHashtagListBinding bind(@NonNull View root) {
        return new ActContainerHashtagListBinding(root);
    }
}
