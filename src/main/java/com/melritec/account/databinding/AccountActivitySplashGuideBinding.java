/*
 * Binds an already inflated splash guide layout: the root RelativeLayout, a guide pager, a banner
 * pager typed for GuideBanner pages shown through BannerViewHolder, and a next text view. It also
 * carries the activity variable, which callers set and read through the accessor pair; the class
 * itself only stores it.
 */
package com.melritec.account.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.account.R;
import com.melritec.account.mvp.ui.activity.SplashGuideActivity;
import com.melritec.account.mvp.ui.adapter.BannerViewHolder;
import com.melritec.account.mvp.ui.adapter.GuideBanner;
import com.melritec.account.ui.GuideViewPager;
import com.zhpan.bannerview.BannerViewPager;

/**
 * Binding for account_activity_splash_guide.xml (variable: activity).
 */
public class AccountActivitySplashGuideBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final GuideViewPager viewpager;
    @NonNull
    public final BannerViewPager<GuideBanner, BannerViewHolder> banner;
    @NonNull
    public final TextView tvNext;
    @Nullable
    protected SplashGuideActivity mActivity;

    /**
     * The unchecked cast is needed because findViewById cannot carry the banner's generic types,
     * so a mismatched page or holder type fails only later, when the banner uses those values.
     */
    @SuppressWarnings("unchecked")
    protected AccountActivitySplashGuideBinding(@NonNull View root) {
        super(root);
        this.rootLayout = (RelativeLayout) root;
        this.viewpager = root.findViewById(R.id.viewpager);
        this.banner = (BannerViewPager<GuideBanner, BannerViewHolder>) root.findViewById(R.id.banner);
        this.tvNext = root.findViewById(R.id.tv_next);
    }

    public void setActivity(@Nullable SplashGuideActivity activity) {
        this.mActivity = activity;
    }

    @Nullable
    public SplashGuideActivity getActivity() {
        return mActivity;
    }

    @NonNull
    public static AccountActivitySplashGuideBinding bind(@NonNull View root) {
        return new AccountActivitySplashGuideBinding(root);
    }
}
