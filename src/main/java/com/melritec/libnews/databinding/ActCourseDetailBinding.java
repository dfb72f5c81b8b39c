/*
 * Keeps references to the views of a course's detail page (header, tabs, scrolling web content,
 * comments, price and bottom bar), found by id in a root the caller has already inflated. bind is
 * the way in, because the constructor is protected. The activity given to setActivity is kept as a
 * variable and not wired to any view here.
 */
package com.melritec.libnews.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.melritec.android.libui.tab.TabPageIndicator;
import com.melritec.common.uiLib.DataErrorView;
import com.melritec.common.webview.LBWebView;
import com.melritec.libnews.R;
import com.melritec.libnews.ui.CollegeShowPriceView;
import com.melritec.libnews.ui.activity.CourseDetailActivity;
import com.melritec.libnews.uiLib.BottomNavigationBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for act_course_detail.xml (variable activity).
 */
public class ActCourseDetailBinding extends ViewDataBinding {
    /**
     * Every field is set once in the constructor from the root's ids and is final, so the binding
     * always refers to the tree it was built with.
     */
    @NonNull public final ImageView backButton;
    @NonNull public final TextView titleText;
    @NonNull public final TextView shareButton;
    @NonNull public final ProgressBar progressBar;
    @NonNull public final DataErrorView errorView;
    @NonNull public final AppBarLayout appBarLayout;
    @NonNull public final ImageView coverImage;
    @NonNull public final TabPageIndicator tabIndicator;
    @NonNull public final SmartRefreshLayout refreshLayout;
    @NonNull public final NestedScrollView scrollView;
    @NonNull public final LBWebView webView;
    @NonNull public final LinearLayout commentContainer;
    @NonNull public final FrameLayout priceLayout;
    @NonNull public final CollegeShowPriceView priceView;
    @NonNull public final BottomNavigationBar bottomBar;
    /**
     * Stays null until setActivity is called; subclasses read it directly.
     */
    @Nullable
    protected CourseDetailActivity mActivity;

    /**
     * All lookups happen in this one pass; a view added to the root afterwards is not reached
     * through these fields.
     */
    protected ActCourseDetailBinding(@NonNull View root) {
        super(root);
        backButton = root.findViewById(R.id.back_button);
        titleText = root.findViewById(R.id.title_text);
        shareButton = root.findViewById(R.id.share_button);
        progressBar = root.findViewById(R.id.progress_bar);
        errorView = root.findViewById(R.id.error_view);
        appBarLayout = root.findViewById(R.id.app_bar_layout);
        coverImage = root.findViewById(R.id.cover_image);
        tabIndicator = root.findViewById(R.id.tab_indicator);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        scrollView = root.findViewById(R.id.scroll_view);
        webView = root.findViewById(R.id.web_view);
        commentContainer = root.findViewById(R.id.comment_container);
        priceLayout = root.findViewById(R.id.price_layout);
        priceView = root.findViewById(R.id.price_view);
        bottomBar = root.findViewById(R.id.bottom_bar);
    }

    /**
     * Stores the activity as given, null allowed; no listener is attached, so clicks must be wired
     * elsewhere.
     */
    public void setActivity(@Nullable CourseDetailActivity activity) {
        mActivity = activity;
    }

    /**
     * Builds a binding over a root that is already inflated; this class does no inflating of its
     * own.
     */
    @NonNull
    public static ActCourseDetailBinding bind(@NonNull View root) {
        return new ActCourseDetailBinding(root);
    }
}
