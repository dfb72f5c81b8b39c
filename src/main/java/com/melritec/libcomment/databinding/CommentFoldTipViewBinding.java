/*
 * Inflates or wraps a tip strip whose one looked-up view is a close icon. Both inflate overloads
 * end in bind, which finds the icon by id and passes it to the constructor.
 */
package com.melritec.libcomment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.melritec.libcomment.R;

/**
 * Binding for comment_fold_tip_view.xml.
 */
public class CommentFoldTipViewBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivClose;

    protected CommentFoldTipViewBinding(@NonNull View root, @NonNull ImageView ivClose) {
        super(root);
        this.ivClose = ivClose;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        // Requires a LinearLayout root in the layout, or the cast throws.
        return (LinearLayout) super.getRoot();
    }

    @NonNull
    public static CommentFoldTipViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached with no parent, so the root's XML layout attributes are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CommentFoldTipViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.comment_fold_tip_view, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommentFoldTipViewBinding bind(@NonNull View root) {
        // A missing id gives a null ivClose, because the cast itself accepts null.
        return new CommentFoldTipViewBinding(root,
                (ImageView) root.findViewById(R.id.iv_close));
    }
}
