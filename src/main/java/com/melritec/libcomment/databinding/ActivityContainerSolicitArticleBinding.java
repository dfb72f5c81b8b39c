/*
 * Collects 22 views of the inflated solicit article layout, each found by id under root when the
 * constructor runs, and stores the ContainerSolicitArticleActivity given to setActivity. The
 * fields cover the header with background, label, name, description and topic and view counts, a
 * tip view, the tabs with a sort switch over the ViewPager, and the title bar with back, share and
 * add article icons. Nothing here attaches listeners; the page field is only stored and returned.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.melritec.android.libui.tab.TabPageIndicator;
import com.melritec.android.libui.textview.CollapsibleTextView;
import com.melritec.libcomment.R;
import com.melritec.libcomment.ui.activity.ContainerSolicitArticleActivity;
import com.melritec.libcomment.uilib.FloatActivityView;

import global.longbridge.libpierui.widget.SwitchButton;

/**
 * Binding for activity_container_solicit_article.xml.
 */
public class ActivityContainerSolicitArticleBinding extends ViewDataBinding {
    /**
     * Declared as View, so any view class may sit under this id; the same holds for
     * clHeaderContent, clHeaderInfo, descriptionSpace, viewStatusBarBg and clTitleBar.
     */
    @NonNull public final View viewContainerBg;
    @NonNull public final AppBarLayout appBarLayout;
    @NonNull public final View clHeaderContent;
    @NonNull public final ImageView ivBackground;
    /**
     * A ConstraintLayout Guideline, a zero-size helper that other views are positioned against and
     * that draws nothing.
     */
    @NonNull public final Guideline guideline;
    @NonNull public final View clHeaderInfo;
    @NonNull public final TextView tvLabel;
    @NonNull public final TextView tvName;
    @NonNull public final View descriptionSpace;
    @NonNull public final CollapsibleTextView tvDescription;
    @NonNull public final TextView tvTopicsCount;
    @NonNull public final TextView tvViewsCount;
    /**
     * The same FloatActivityView class as the hashtag page's containerInfoView.
     */
    @NonNull public final FloatActivityView subjectTipView;
    @NonNull public final TabPageIndicator tabLayout;
    /**
     * SwitchButton from the libpierui widget package.
     */
    @NonNull public final SwitchButton sortSwitch;
    /**
     * ViewPager from androidx.viewpager, not ViewPager2.
     */
    @NonNull public final ViewPager viewPager;
    @NonNull public final View viewStatusBarBg;
    @NonNull public final View clTitleBar;
    @NonNull public final ImageView ivBack;
    @NonNull public final TextView tvTitle;
    @NonNull public final ImageView ivShare;
    @NonNull public final ImageView ivAddArticle;
    /**
     * Set and read only through setActivity and getActivity; null until set.
     */
    private ContainerSolicitArticleActivity activity;

    /**
     * Each typed field casts its lookup, so a view of another class under one of these ids throws
     * ClassCastException here; an absent id leaves its field null despite the mark.
     */
    protected ActivityContainerSolicitArticleBinding(@NonNull View root) {
        super(root);
        viewContainerBg = root.findViewById(R.id.view_container_bg);
        appBarLayout = root.findViewById(R.id.app_bar_layout);
        clHeaderContent = root.findViewById(R.id.cl_header_content);
        ivBackground = root.findViewById(R.id.iv_background);
        guideline = root.findViewById(R.id.guideline);
        clHeaderInfo = root.findViewById(R.id.cl_header_info);
        tvLabel = root.findViewById(R.id.tv_label);
        tvName = root.findViewById(R.id.tv_name);
        descriptionSpace = root.findViewById(R.id.description_space);
        tvDescription = root.findViewById(R.id.tv_description);
        tvTopicsCount = root.findViewById(R.id.tv_topics_count);
        tvViewsCount = root.findViewById(R.id.tv_views_count);
        subjectTipView = root.findViewById(R.id.subject_tip_view);
        tabLayout = root.findViewById(R.id.tab_layout);
        sortSwitch = root.findViewById(R.id.sort_switch);
        viewPager = root.findViewById(R.id.view_pager);
        viewStatusBarBg = root.findViewById(R.id.view_status_bar_bg);
        clTitleBar = root.findViewById(R.id.cl_title_bar);
        ivBack = root.findViewById(R.id.iv_back);
        tvTitle = root.findViewById(R.id.tv_title);
        ivShare = root.findViewById(R.id.iv_share);
        ivAddArticle = root.findViewById(R.id.iv_add_article);
    }

    /**
     * Returns null until setActivity has been called.
     */
    public ContainerSolicitArticleActivity getActivity() {
        return activity;
    }

    /**
     * Accepts null, which only clears the stored page.
     */
    public void setActivity(ContainerSolicitArticleActivity activity) {
        this.activity = activity;
    }

    @NonNull
    public static ActivityContainerSolicitArticleBinding bind(@NonNull View root) {
        return new ActivityContainerSolicitArticleBinding(root);
    }
}
