/*
 * Wraps an avatar layout whose two views are exposed as a, typed as the shared UserAvatarImageView
 * widget, and b, a plain ImageView. Both are looked up by id in the constructor, so later access
 * is a field read; inflate and bind differ only in whether the caller already holds the root.
 */
package com.melritec.libcomment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.melritec.common.uiLib.UserAvatarImageView;
import com.melritec.libcomment.R;

/**
 * Binding for comment_stock_topic_user_avatar.xml.
 */
public class CommentStockTopicUserAvatarBinding extends ViewDataBinding {
    @NonNull public final UserAvatarImageView a;
    @NonNull public final ImageView b;

    protected CommentStockTopicUserAvatarBinding(@NonNull View root) {
        super(root);
        // The ids read here differ from the field names: a comes from iv_avatar_main and b from
        // iv_badge.
        a = root.findViewById(R.id.iv_avatar_main);
        b = root.findViewById(R.id.iv_badge);
    }

    @NonNull
    public static CommentStockTopicUserAvatarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.comment_stock_topic_user_avatar, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommentStockTopicUserAvatarBinding bind(@NonNull View root) {
        return new CommentStockTopicUserAvatarBinding(root);
    }
}
