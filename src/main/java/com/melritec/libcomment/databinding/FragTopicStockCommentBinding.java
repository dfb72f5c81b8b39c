/*
 * Binds the stock comment screen's thirteen children, each resolved once by id in the constructor
 * when bind wraps an already inflated root, so later updates are plain field reads. They cover a
 * SmartRefreshLayout and a ConsecutiveScrollerLayout, the LinearLayout clTop and the tvStandCount
 * text, and the StockDeclareRateView and StockGuessingView widgets. They also include two switch
 * texts, a ViewPager, a skeleton FrameLayout, a TextView used as floatingButton and a
 * CommonGuidePopView.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.melritec.android.libui.guideview.CommonGuidePopView;
import com.melritec.libcomment.R;
import com.melritec.libcomment.ui.widget.StockDeclareRateView;
import com.melritec.libcomment.ui.widget.StockGuessingView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for frag_topic_stock_comment.xml.
 */
public class FragTopicStockCommentBinding extends ViewDataBinding {
    @NonNull public final SmartRefreshLayout refreshLayout;
    @NonNull public final ConsecutiveScrollerLayout scrollerLayout;
    @NonNull public final LinearLayout clTop;
    @NonNull public final TextView tvStandCount;
    @NonNull public final StockDeclareRateView declareRateView;
    /**
     * declareActivityView holds a StockGuessingView, looked up under declare_activity_view.
     */
    @NonNull public final StockGuessingView declareActivityView;
    /**
     * llGuessSwitch (a LinearLayout) and tvGuessSwitch (a TextView) are separate lookups under
     * ll_guess_switch and tv_guess_switch.
     */
    @NonNull public final LinearLayout llGuessSwitch;
    @NonNull public final TextView tvGuessSwitch;
    @NonNull public final TextView tvTabSwitch;
    @NonNull public final ViewPager viewPager;
    @NonNull public final FrameLayout skeletonContainer;
    /**
     * floatingButton is typed as a TextView, so it takes text and click listeners like any view.
     */
    @NonNull public final TextView floatingButton;
    @NonNull public final CommonGuidePopView guidePopView;

    protected FragTopicStockCommentBinding(@NonNull View root) {
        super(root);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        scrollerLayout = root.findViewById(R.id.scroller_layout);
        clTop = root.findViewById(R.id.cl_top);
        tvStandCount = root.findViewById(R.id.tv_stand_count);
        declareRateView = root.findViewById(R.id.declare_rate_view);
        declareActivityView = root.findViewById(R.id.declare_activity_view);
        llGuessSwitch = root.findViewById(R.id.ll_guess_switch);
        tvGuessSwitch = root.findViewById(R.id.tv_guess_switch);
        tvTabSwitch = root.findViewById(R.id.tv_tab_switch);
        viewPager = root.findViewById(R.id.view_pager);
        skeletonContainer = root.findViewById(R.id.skeleton_container);
        floatingButton = root.findViewById(R.id.floating_button);
        guidePopView = root.findViewById(R.id.guide_pop_view);
    }

    @NonNull
    public static FragTopicStockCommentBinding bind(@NonNull View root) {
        return new FragTopicStockCommentBinding(root);
    }
}
