/*
 * Wraps one page of the ad banner: the picture and close icon of
 * comment_social_ad_banner_item_view, found once by id in the constructor. inflate creates the
 * page view and adds it to a parent when asked.
 */
package com.melritec.android.mdcomment.export.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.melritec.android.mdcomment.export.R;

/** Binding for comment_social_ad_banner_item_view.xml: the ad's picture and its close icon. */
public class CommentSocialAdBannerItemViewBinding extends ViewDataBinding {
    @NonNull public final ImageView ivBanner;
    /**
     * Only the views are exposed here. Any click handling for closing must be set by whoever uses
     * the binding.
     */
    @NonNull public final ImageView ivClose;

    protected CommentSocialAdBannerItemViewBinding(@NonNull View root) {
        super(root);
        ivBanner = root.findViewById(R.id.iv_banner);
        ivClose = root.findViewById(R.id.iv_close);
    }

    @NonNull
    public static CommentSocialAdBannerItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.comment_social_ad_banner_item_view, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new CommentSocialAdBannerItemViewBinding(root);
    }
}
