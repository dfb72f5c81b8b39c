/*
 * Holds direct references to the views of comment_sharelist_detail_view, so callers can fill them
 * without their own lookups. The static inflate builds the layout, adds it to a parent when asked,
 * and hands the root to the constructor, which resolves each field once by id under that root.
 */
package com.melritec.android.mdcomment.export.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.android.mdcomment.export.R;
import com.melritec.common.uiLib.UserAvatarView;

/**
 * Binding for comment_sharelist_detail_view.xml.
 */
public class CommentSharelistDetailViewBinding extends ViewDataBinding {
    /**
     * The fields are final and set only in the constructor. Each one matches an id of the layout,
     * so renaming an id there means changing its lookup here.
     */
    @NonNull public final TextView tvName;
    @NonNull public final TextView tvChg;
    @NonNull public final TextView tvChgDesc;
    @NonNull public final TextView tvStocksCount;
    @NonNull public final TextView tvStocksLabel;
    /**
     * layoutFollowers and divider are typed only as View, so this binding offers just the generic
     * View methods for them, such as visibility and clicks.
     */
    @NonNull public final View layoutFollowers;
    @NonNull public final TextView tvSubscribersCount;
    @NonNull public final TextView tvSubscribersLabel;
    @NonNull public final View divider;
    @NonNull public final TextView tvDescription;
    @NonNull public final UserAvatarView viewCreatorAvatar;
    @NonNull public final TextView tvCreatorName;
    @NonNull public final TextView tvCreateTime;

    /**
     * Protected, so code outside the package and subclasses gets instances through inflate.
     */
    protected CommentSharelistDetailViewBinding(@NonNull View root) {
        super(root);
        tvName = root.findViewById(R.id.tv_name);
        tvChg = root.findViewById(R.id.tv_chg);
        tvChgDesc = root.findViewById(R.id.tv_chg_desc);
        tvStocksCount = root.findViewById(R.id.tv_stocks_count);
        tvStocksLabel = root.findViewById(R.id.tv_stocks_label);
        layoutFollowers = root.findViewById(R.id.layout_followers);
        tvSubscribersCount = root.findViewById(R.id.tv_subscribers_count);
        tvSubscribersLabel = root.findViewById(R.id.tv_subscribers_label);
        divider = root.findViewById(R.id.divider);
        tvDescription = root.findViewById(R.id.tv_description);
        viewCreatorAvatar = root.findViewById(R.id.view_creator_avatar);
        tvCreatorName = root.findViewById(R.id.tv_creator_name);
        tvCreateTime = root.findViewById(R.id.tv_create_time);
    }

    @NonNull
    public static CommentSharelistDetailViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attach false lets the parent supply the root's layout
        // params, while the add is left to the check below. With a null parent, the root gets no
        // params from it.
        View root = inflater.inflate(R.layout.comment_sharelist_detail_view, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new CommentSharelistDetailViewBinding(root);
    }
}
