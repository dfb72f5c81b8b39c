/*
 * Binds the topic article detail screen: three icons, a SmartRefreshLayout, a
 * ConsecutiveScrollerLayout, the comment EpoxyRecyclerView, a skeleton frame, a TopicBottomNaviBar
 * and four ViewStubs. bind wraps an already inflated root, and the constructor resolves every
 * child once. The stubs are wrapped in ViewStubProxy objects, so their layouts can be inflated
 * later, on demand, through the proxies.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.melritec.android.mdcomment.export.uilib.widget.TopicBottomNaviBar;
import com.melritec.libcomment.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for frag_topic_article_new_detail.xml.
 */
public class FragTopicArticleNewDetailBinding extends ViewDataBinding {
    /**
     * rootConstraintLayout is looked up by id like the other children, so it need not be the view
     * passed to bind.
     */
    @NonNull public final ConstraintLayout rootConstraintLayout;
    @NonNull public final ImageView ivBack;
    @NonNull public final ImageView ivTranslate;
    @NonNull public final ImageView ivShare;
    @NonNull public final FrameLayout contentLayout;
    @NonNull public final SmartRefreshLayout rlTopicDetail;
    @NonNull public final ConsecutiveScrollerLayout ntvContainer;
    @NonNull public final EpoxyRecyclerView rvTopicComment;
    @NonNull public final FrameLayout skeletonLoading;
    @NonNull public final TopicBottomNaviBar floatBar;
    /**
     * These four proxies stay usable after their stubs inflate, so read the inflated view from the
     * proxy rather than looking its id up again.
     */
    @NonNull public final ViewStubProxy llAuthorInfoStub;
    @NonNull public final ViewStubProxy dataErrorViewStub;
    @NonNull public final ViewStubProxy floatActivityViewStub;
    @NonNull public final ViewStubProxy floatMoreViewStub;

    protected FragTopicArticleNewDetailBinding(@NonNull View root) {
        super(root);
        rootConstraintLayout = root.findViewById(R.id.root_constraint_layout);
        ivBack = root.findViewById(R.id.iv_back);
        ivTranslate = root.findViewById(R.id.iv_translate);
        ivShare = root.findViewById(R.id.iv_share);
        contentLayout = root.findViewById(R.id.content_layout);
        rlTopicDetail = root.findViewById(R.id.rl_topic_detail);
        ntvContainer = root.findViewById(R.id.ntv_container);
        rvTopicComment = root.findViewById(R.id.rv_topic_comment);
        skeletonLoading = root.findViewById(R.id.skeleton_loading);
        floatBar = root.findViewById(R.id.float_bar);
        // The stubs must still be in the hierarchy when this runs, because an inflated ViewStub
        // removes itself from its parent; each cast expects a ViewStub under its id.
        llAuthorInfoStub = new ViewStubProxy((ViewStub) root.findViewById(R.id.ll_author_info_stub));
        dataErrorViewStub = new ViewStubProxy((ViewStub) root.findViewById(R.id.data_error_view_stub));
        floatActivityViewStub = new ViewStubProxy((ViewStub) root.findViewById(R.id.float_activity_view_stub));
        floatMoreViewStub = new ViewStubProxy((ViewStub) root.findViewById(R.id.float_more_view_stub));
    }

    @NonNull
    public static FragTopicArticleNewDetailBinding bind(@NonNull View root) {
        return new FragTopicArticleNewDetailBinding(root);
    }
}
