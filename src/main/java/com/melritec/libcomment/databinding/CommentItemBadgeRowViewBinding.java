/*
 * Creates or wraps one badge cell. inflate builds the view and then calls bind, so both paths run
 * the same constructor, which finds the icon and the two labels by id once.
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

/** Binding for comment_item_badge_row_view.xml: a badge of the wall (icon, name, short name). */
public class CommentItemBadgeRowViewBinding extends ViewDataBinding {
    @NonNull public final ImageView ivIcon;
    @NonNull public final TextView tvName;
    @NonNull public final TextView tvShortName;

    protected CommentItemBadgeRowViewBinding(@NonNull View root) {
        super(root);
        // A missing id leaves its field null despite @NonNull.
        ivIcon = root.findViewById(R.id.iv_icon);
        tvName = root.findViewById(R.id.tv_name);
        tvShortName = root.findViewById(R.id.tv_short_name);
    }

    @NonNull
    public static CommentItemBadgeRowViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here. The cell is added to it below only when
        // attachToParent is true and the parent is not null, so list adapters pass false.
        View root = inflater.inflate(R.layout.comment_item_badge_row_view, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommentItemBadgeRowViewBinding bind(@NonNull View root) {
        return new CommentItemBadgeRowViewBinding(root);
    }
}
