/*
 * Inflates or wraps a fold button layout and exposes only its root, cast to LinearLayout; no child
 * view is looked up.
 */
package com.melritec.libcomment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.melritec.libcomment.R;

/**
 * Binding for comment_fold_button_view.xml.
 */
public class CommentFoldButtonViewBinding extends ViewDataBinding {
    protected CommentFoldButtonViewBinding(@NonNull View root) {
        super(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        // Throws ClassCastException if the layout's root is not a LinearLayout.
        return (LinearLayout) super.getRoot();
    }

    @NonNull
    public static CommentFoldButtonViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CommentFoldButtonViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only to build layout params. The root is added below when
        // attachToParent is true and the parent is not null; otherwise it stays detached.
        View root = inflater.inflate(R.layout.comment_fold_button_view, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommentFoldButtonViewBinding bind(@NonNull View root) {
        return new CommentFoldButtonViewBinding(root);
    }
}
