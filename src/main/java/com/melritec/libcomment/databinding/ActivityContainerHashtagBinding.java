/*
 * Collects 30 views of the inflated hashtag container layout, each found by id under root when the
 * constructor runs, and stores the ContainerHashTagActivity given to setActivity. The fields cover
 * the header (cover, title, follow, description, time, stock and share list modules), the toolbar,
 * two tab indicators, a sort switch, the content ViewPager and the publish icon. Nothing in this
 * class attaches listeners; setActivity and getActivity only store and return the page.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.epoxy.Carousel;
import com.google.android.material.appbar.AppBarLayout;
import com.melritec.android.libui.tab.TabPageIndicator;
import com.melritec.android.libui.textview.CollapsibleTextView;
import com.melritec.android.mdcomment.export.uilib.widget.ShareListPublishView;
import com.melritec.libcomment.R;
import com.melritec.libcomment.ui.activity.ContainerHashTagActivity;
import com.melritec.libcomment.uilib.FloatActivityView;

import global.longbridge.libpierui.widget.SwitchButton;

/**
 * Binding for activity_container_hashtag.xml.
 */
public class ActivityContainerHashtagBinding extends ViewDataBinding {
    /**
     * Declared as View, so any view class may sit under cl_root; the same holds for clHeader,
     * vHeaderTouch, clToolbar and vNewPostDot.
     */
    @NonNull public final View clRoot;
    @NonNull public final AppBarLayout appBar;
    @NonNull public final View clHeader;
    @NonNull public final ImageView ivCover;
    @NonNull public final LinearLayout llTitle;
    @NonNull public final TextView tvTitle;
    @NonNull public final TextView tvFollow;
    @NonNull public final LinearLayout llDescription;
    @NonNull public final CollapsibleTextView tvDescription;
    @NonNull public final LinearLayout llTime;
    @NonNull public final TextView tvTime;
    @NonNull public final ImageView ivCalendar;
    @NonNull public final LinearLayout llModules;
    @NonNull public final LinearLayout llStocks;
    /**
     * One of two TabPageIndicator fields: stockGroupTab is found under stock_group_tab and
     * tabLayout under tab_layout, so they are separate views.
     */
    @NonNull public final TabPageIndicator stockGroupTab;
    /**
     * Epoxy's Carousel, a horizontal RecyclerView.
     */
    @NonNull public final Carousel stockCarousel;
    @NonNull public final LinearLayout llShareList;
    @NonNull public final TextView tvShareListTitle;
    /**
     * ShareListPublishView from the exported comment module.
     */
    @NonNull public final ShareListPublishView shareListView;
    /**
     * The same FloatActivityView class as the solicit article page's subjectTipView.
     */
    @NonNull public final FloatActivityView containerInfoView;
    @NonNull public final View vHeaderTouch;
    @NonNull public final View clToolbar;
    @NonNull public final ImageView ivBack;
    @NonNull public final TextView tvToolbarTitle;
    @NonNull public final ImageView ivShare;
    @NonNull public final TabPageIndicator tabLayout;
    /**
     * SwitchButton from the libpierui widget package.
     */
    @NonNull public final SwitchButton sortSwitch;
    @NonNull public final View vNewPostDot;
    /**
     * ViewPager from androidx.viewpager, not ViewPager2.
     */
    @NonNull public final ViewPager viewPager;
    @NonNull public final ImageView ivPublish;
    /**
     * Set and read only through setActivity and getActivity; null until set, and no listeners are
     * attached here.
     */
    private ContainerHashTagActivity activity;

    /**
     * Each typed field casts its lookup, so a view of another class under one of these ids throws
     * ClassCastException here; an absent id leaves its field null despite the mark.
     */
    protected ActivityContainerHashtagBinding(@NonNull View root) {
        super(root);
        clRoot = root.findViewById(R.id.cl_root);
        appBar = root.findViewById(R.id.app_bar);
        clHeader = root.findViewById(R.id.cl_header);
        ivCover = root.findViewById(R.id.iv_cover);
        llTitle = root.findViewById(R.id.ll_title);
        tvTitle = root.findViewById(R.id.tv_title);
        tvFollow = root.findViewById(R.id.tv_follow);
        llDescription = root.findViewById(R.id.ll_description);
        tvDescription = root.findViewById(R.id.tv_description);
        llTime = root.findViewById(R.id.ll_time);
        tvTime = root.findViewById(R.id.tv_time);
        ivCalendar = root.findViewById(R.id.iv_calendar);
        llModules = root.findViewById(R.id.ll_modules);
        llStocks = root.findViewById(R.id.ll_stocks);
        stockGroupTab = root.findViewById(R.id.stock_group_tab);
        stockCarousel = root.findViewById(R.id.stock_carousel);
        llShareList = root.findViewById(R.id.ll_share_list);
        tvShareListTitle = root.findViewById(R.id.tv_share_list_title);
        shareListView = root.findViewById(R.id.share_list_view);
        containerInfoView = root.findViewById(R.id.container_info_view);
        vHeaderTouch = root.findViewById(R.id.v_header_touch);
        clToolbar = root.findViewById(R.id.cl_toolbar);
        ivBack = root.findViewById(R.id.iv_back);
        tvToolbarTitle = root.findViewById(R.id.tv_toolbar_title);
        ivShare = root.findViewById(R.id.iv_share);
        tabLayout = root.findViewById(R.id.tab_layout);
        sortSwitch = root.findViewById(R.id.sort_switch);
        vNewPostDot = root.findViewById(R.id.v_new_post_dot);
        viewPager = root.findViewById(R.id.view_pager);
        ivPublish = root.findViewById(R.id.iv_publish);
    }

    /**
     * Returns null until setActivity has been called.
     */
    public ContainerHashTagActivity getActivity() {
        return activity;
    }

    /**
     * Accepts null, which only clears the stored page.
     */
    public void setActivity(ContainerHashTagActivity activity) {
        this.activity = activity;
    }

    @NonNull
    public static ActivityContainerHashtagBinding bind(@NonNull View root) {
        return new ActivityContainerHashtagBinding(root);
    }
}
