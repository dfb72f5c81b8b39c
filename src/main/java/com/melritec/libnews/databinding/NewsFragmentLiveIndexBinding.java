/*
 * Binds the live index fragment: a refresh layout around a consecutive scroller that holds a
 * banner header, a content area with category tabs and a ViewPager, a footer background and an
 * empty view. Every view is found once by id in the constructor, so the root must already be
 * inflated; bind is the only public way in.
 */
package com.melritec.libnews.databinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.melritec.android.mdnews.export.entity.LiveEntity;
import com.melritec.common.uiLib.epoxy.CommonEmptyView;
import com.melritec.libcomment.ui.widget.ContainerGroupTabView;
import com.melritec.libnews.R;
import com.melritec.libnews.uiLib.LiveBannerBinder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhpan.bannerview.BannerViewPager;

/**
 * Binding for news_fragment_live_index.xml (the live index: banner, category tabs and pages).
 */
public class NewsFragmentLiveIndexBinding extends ViewDataBinding {
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final ConsecutiveScrollerLayout stickyScrollLayout;
    @NonNull
    public final View bannerHeader;
    /**
     * The type arguments are not checked at runtime, so the banner must be fed LiveEntity items
     * rendered by LiveBannerBinder for the calls made on it to hold.
     */
    @NonNull
    public final BannerViewPager<LiveEntity, LiveBannerBinder> liveBanner;
    @NonNull
    public final ViewGroup contentLayout;
    @NonNull
    public final ContainerGroupTabView noticeCheckedRvTabView;
    /**
     * Holds the pages for the category tabs; connecting it to noticeCheckedRvTabView is done
     * outside this class.
     */
    @NonNull
    public final ViewPager viewPager;
    @NonNull
    public final View footerBackground;
    /**
     * Exposed only as a reference; showing or hiding it against the content is left to the caller.
     */
    @NonNull
    public final CommonEmptyView emptyView;

    /**
     * The warning is silenced for the whole constructor, so a wrong generic type on liveBanner
     * shows up only when the banner is used.
     */
    @SuppressWarnings("unchecked")
    protected NewsFragmentLiveIndexBinding(@NonNull View root) {
        super(root);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        stickyScrollLayout = root.findViewById(R.id.sticky_scroll_layout);
        bannerHeader = root.findViewById(R.id.banner_header);
        liveBanner = root.findViewById(R.id.live_banner);
        contentLayout = root.findViewById(R.id.content_layout);
        noticeCheckedRvTabView = root.findViewById(R.id.notice_checked_rv_tab_view);
        viewPager = root.findViewById(R.id.view_pager);
        footerBackground = root.findViewById(R.id.footer_background);
        emptyView = root.findViewById(R.id.empty_view);
    }

    @NonNull
    public static NewsFragmentLiveIndexBinding bind(@NonNull View root) {
        return new NewsFragmentLiveIndexBinding(root);
    }
}
