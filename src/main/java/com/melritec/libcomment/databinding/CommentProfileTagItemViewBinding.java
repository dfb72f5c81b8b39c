/*
 * Wraps one inflated tag item, exposing its icon and two text views as final fields. inflate
 * builds the tree and may attach it, then passes the root to bind, whose constructor looks up each
 * child by id once.
 */
package com.melritec.libcomment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.melritec.libcomment.R;

/** Binding for comment_profile_tag_item_view.xml: one tag of a profile (icon, name, rate). */
public class CommentProfileTagItemViewBinding extends ViewDataBinding {
    @NonNull public final ImageView ivIcon;
    @NonNull public final TextView tvName;
    @NonNull public final TextView tvRate;

    protected CommentProfileTagItemViewBinding(@NonNull View root) {
        super(root);
        ivIcon = root.findViewById(R.id.iv_icon);
        tvName = root.findViewById(R.id.tv_name);
        tvRate = root.findViewById(R.id.tv_rate);
    }

    @NonNull
    public static CommentProfileTagItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false still lets the parent supply layout params. It also
        // makes inflate return the item's own root rather than the parent, which is the view bind
        // must receive.
        View root = inflater.inflate(R.layout.comment_profile_tag_item_view, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommentProfileTagItemViewBinding bind(@NonNull View root) {
        return new CommentProfileTagItemViewBinding(root);
    }
}
