/*
 * Holds direct references to the views of a course chapter page, each looked up once by id from an
 * already inflated root, plus the page's activity as a binding variable. The constructor is
 * protected, so callers inflate the layout themselves and pass its root to bind. The activity
 * given to setActivity is only stored here; this class wires no listener or view to it.
 */
package com.melritec.libnews.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.melritec.common.uiLib.DataErrorView;
import com.melritec.common.webview.LBWebView;
import com.melritec.libnews.R;
import com.melritec.libnews.ui.CollegeShowPriceView;
import com.melritec.libnews.ui.activity.CourseContentDetailActivity;
import com.melritec.libnews.uiLib.BottomNavigationBar;
import com.melritec.libnews.uiLib.CourseChapterActionBar;
import com.melritec.libnews.uiLib.CourseFeaturedView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for act_course_content_detail.xml (variable activity).
 */
public class ActCourseContentDetailBinding extends ViewDataBinding {
    /**
     * Each view field comes from findViewById on the root given to the constructor, so it points
     * into that one inflated tree; binding another root needs a new instance.
     */
    @NonNull public final LinearLayout clMain;
    @NonNull public final TextView reportButton;
    @NonNull public final TextView tvTitle;
    @NonNull public final TextView shareButton;
    @NonNull public final ProgressBar progressBar;
    @NonNull public final DataErrorView errorView;
    @NonNull public final SmartRefreshLayout refreshLayout;
    @NonNull public final NestedScrollView scrollView;
    @NonNull public final LBWebView webView;
    /**
     * Two fields share the CollegeShowPriceView type but come from different ids, so
     * lockedPriceView and buyPriceView are separate views that must be updated one by one.
     */
    @NonNull public final CollegeShowPriceView lockedPriceView;
    @NonNull public final CourseChapterActionBar chapterActionBar;
    @NonNull public final TextView tvCopyright;
    @NonNull public final TextView nextChapterHeader;
    @NonNull public final LinearLayout nextChapterLayout;
    @NonNull public final ImageView ivNextChapterType;
    @NonNull public final TextView tvChapterNextTitle;
    @NonNull public final TextView tvChapterNextDesc;
    @NonNull public final CourseFeaturedView featuredView;
    @NonNull public final LinearLayout commentContainer;
    @NonNull public final CollegeShowPriceView buyPriceView;
    @NonNull public final BottomNavigationBar bottomNavigation;
    /**
     * Null until setActivity runs; subclasses can read it, and this class declares no getter for
     * it.
     */
    @Nullable
    protected CourseContentDetailActivity mActivity;

    /**
     * The lookups run only here, so a view added to the root later is not picked up by any field.
     */
    protected ActCourseContentDetailBinding(@NonNull View root) {
        super(root);
        clMain = root.findViewById(R.id.cl_main);
        reportButton = root.findViewById(R.id.report_button);
        tvTitle = root.findViewById(R.id.tv_title);
        shareButton = root.findViewById(R.id.share_button);
        progressBar = root.findViewById(R.id.progress_bar);
        errorView = root.findViewById(R.id.error_view);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        scrollView = root.findViewById(R.id.scroll_view);
        webView = root.findViewById(R.id.web_view);
        lockedPriceView = root.findViewById(R.id.locked_price_view);
        chapterActionBar = root.findViewById(R.id.chapter_action_bar);
        tvCopyright = root.findViewById(R.id.tv_copyright);
        nextChapterHeader = root.findViewById(R.id.next_chapter_header);
        nextChapterLayout = root.findViewById(R.id.next_chapter_layout);
        ivNextChapterType = root.findViewById(R.id.iv_next_chapter_type);
        tvChapterNextTitle = root.findViewById(R.id.tv_chapter_next_title);
        tvChapterNextDesc = root.findViewById(R.id.tv_chapter_next_desc);
        featuredView = root.findViewById(R.id.featured_view);
        commentContainer = root.findViewById(R.id.comment_container);
        buyPriceView = root.findViewById(R.id.buy_price_view);
        bottomNavigation = root.findViewById(R.id.bottom_navigation);
    }

    /**
     * Replaces the stored activity, null included; nothing else changes, so calling it again just
     * swaps the reference.
     */
    public void setActivity(@Nullable CourseContentDetailActivity activity) {
        mActivity = activity;
    }

    /**
     * The root must hold the layout's ids for the fields to reach its views.
     */
    @NonNull
    public static ActCourseContentDetailBinding bind(@NonNull View root) {
        return new ActCourseContentDetailBinding(root);
    }
}
