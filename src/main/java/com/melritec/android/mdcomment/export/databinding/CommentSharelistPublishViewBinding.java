/*
 * Keeps the views of comment_sharelist_publish_view: an image, a title, an industry tag, a stock
 * count, a quote title and change, a description, and a creator block with avatar, name and time.
 * inflate creates the layout and passes its root to the constructor, which finds every field once
 * by id; callers then set content on the fields directly.
 */
package com.melritec.android.mdcomment.export.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.android.mdcomment.export.R;
import com.melritec.common.uiLib.UserAvatarView;

/**
 * Binding for comment_sharelist_publish_view.xml.
 */
public class CommentSharelistPublishViewBinding extends ViewDataBinding {
    @NonNull public final ImageView ivImageDesc;
    @NonNull public final TextView tvTitle;
    /**
     * viewIndustryTag and layoutCreatorInfo are held as plain View, so this binding only offers
     * their generic View methods, such as visibility.
     */
    @NonNull public final View viewIndustryTag;
    @NonNull public final TextView tvStockCount;
    @NonNull public final TextView tvQuoteTitle;
    @NonNull public final TextView tvQuoteChange;
    @NonNull public final TextView tvDescription;
    @NonNull public final View layoutCreatorInfo;
    @NonNull public final UserAvatarView viewCreatorAvatar;
    @NonNull public final TextView tvCreatorName;
    @NonNull public final TextView tvCreateTime;

    /**
     * The lookups run only once here, so views added or replaced under root later are not seen by
     * these fields.
     */
    protected CommentSharelistPublishViewBinding(@NonNull View root) {
        super(root);
        ivImageDesc = root.findViewById(R.id.iv_image_desc);
        tvTitle = root.findViewById(R.id.tv_title);
        viewIndustryTag = root.findViewById(R.id.view_industry_tag);
        tvStockCount = root.findViewById(R.id.tv_stock_count);
        tvQuoteTitle = root.findViewById(R.id.tv_quote_title);
        tvQuoteChange = root.findViewById(R.id.tv_quote_change);
        tvDescription = root.findViewById(R.id.tv_description);
        layoutCreatorInfo = root.findViewById(R.id.layout_creator_info);
        viewCreatorAvatar = root.findViewById(R.id.view_creator_avatar);
        tvCreatorName = root.findViewById(R.id.tv_creator_name);
        tvCreateTime = root.findViewById(R.id.tv_create_time);
    }

    @NonNull
    public static CommentSharelistPublishViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed to the inflater for layout params only. Adding to it happens below,
        // and only when attachToParent is true and parent is non-null.
        View root = inflater.inflate(R.layout.comment_sharelist_publish_view, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new CommentSharelistPublishViewBinding(root);
    }
}
