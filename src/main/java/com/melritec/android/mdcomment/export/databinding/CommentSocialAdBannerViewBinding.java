/*
 * Binds comment_social_ad_banner_view, whose one view is the BannerViewPager for the ads. inflate
 * creates the layout and adds it to a parent when asked, and the constructor resolves the pager
 * once by id.
 */
package com.melritec.android.mdcomment.export.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.melritec.android.mdcomment.export.R;
import com.melritec.android.mdcomment.export.uilib.widget.SocialAdBannerBinder;
import com.melritec.common.global.entity.SocialAdPopup;
import com.zhpan.bannerview.BannerViewPager;

/** Binding for comment_social_ad_banner_view.xml: the ads' banner pager. */
public class CommentSocialAdBannerViewBinding extends ViewDataBinding {
    /**
     * findViewById cannot check generic arguments at runtime. Wherever the pager is set up, its
     * items must be SocialAdPopup and its holder SocialAdBannerBinder to match this field's type.
     */
    @NonNull public final BannerViewPager<SocialAdPopup, SocialAdBannerBinder> bannerView;

    protected CommentSocialAdBannerViewBinding(@NonNull View root) {
        super(root);
        bannerView = root.findViewById(R.id.banner_view);
    }

    @NonNull
    public static CommentSocialAdBannerViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.comment_social_ad_banner_view, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new CommentSocialAdBannerViewBinding(root);
    }
}
