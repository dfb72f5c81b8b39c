/*
 * Holds the two image views riv and iv of an avatar layout, each found by id once when the binding
 * is built. inflate creates the tree and may attach it; bind wraps a root that already exists.
 */
package com.melritec.libcomment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.melritec.libcomment.R;

/**
 * Binding for comment_stock_posts_user_avatar.xml.
 */
public class CommentStockPostsUserAvatarBinding extends ViewDataBinding {
    @NonNull public final ImageView riv;
    @NonNull public final ImageView iv;

    protected CommentStockPostsUserAvatarBinding(@NonNull View root) {
        super(root);
        riv = root.findViewById(R.id.riv);
        iv = root.findViewById(R.id.iv);
    }

    @NonNull
    public static CommentStockPostsUserAvatarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.comment_stock_posts_user_avatar, parent, false);
        // The view is added here only when a parent exists, so a true flag with a null parent just
        // returns a detached, bound view.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommentStockPostsUserAvatarBinding bind(@NonNull View root) {
        return new CommentStockPostsUserAvatarBinding(root);
    }
}
