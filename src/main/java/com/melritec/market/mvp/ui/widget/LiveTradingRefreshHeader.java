/*
 * A pull-to-refresh header for SmartRefreshLayout that shows a centred Lottie animation looping
 * forever. onStartAnimator starts the animation and onFinish pauses it. The other callbacks are
 * left empty, so dragging, release and state changes do not change how it looks.
 */
package com.melritec.market.mvp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.melritec.core.uitls.DensityUtils;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class LiveTradingRefreshHeader extends LinearLayout implements RefreshHeader {

    LottieAnimationView mLottieAnimationView;

    public LiveTradingRefreshHeader(Context context) {
        this(context, null);
    }

    public LiveTradingRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveTradingRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        mLottieAnimationView = new LottieAnimationView(context);
        mLottieAnimationView.setAnimation("news_live_detail_refresh_header.json");
        mLottieAnimationView.setRepeatCount(Animation.INFINITE);
        // Adds the animation at a fixed 20 by 20 dp, converted to pixels.
        addView(mLottieAnimationView, DensityUtils.dp2px(20), DensityUtils.dp2px(20));
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate means the header moves along with the content as it is pulled.
        return SpinnerStyle.Translate;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Horizontal drag is not supported, so onHorizontalDrag stays empty.
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if (mLottieAnimationView != null) {
            mLottieAnimationView.playAnimation();
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        if (mLottieAnimationView != null) {
            // Pausing rather than stopping keeps the current frame on screen while the header
            // closes.
            mLottieAnimationView.pauseAnimation();
        }
        // SmartRefreshLayout treats this value as the delay in milliseconds before the header
        // retracts after the refresh finishes.
        return 100;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    @Override
    public void setPrimaryColors(int... colors) {

    }
}
