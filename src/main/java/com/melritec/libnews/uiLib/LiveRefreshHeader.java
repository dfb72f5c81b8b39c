/*
 * Shows a looping 20dp Lottie animation as the pull-to-refresh header of a SmartRefreshLayout.
 * Every constructor path builds the single child view once, and the layout then drives it through
 * the RefreshHeader callbacks. onStartAnimator starts playback when refreshing begins, and
 * onFinish pauses it and returns the delay before the header springs back. The drag, release,
 * color and state callbacks are empty, so the animation does not follow the drag distance.
 */
package com.melritec.libnews.uiLib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.melritec.core.uitls.DensityUtils;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class LiveRefreshHeader extends LinearLayout implements RefreshHeader {

    /**
     * Every constructor reaches initView, so this is non-null once construction finishes. The null
     * checks below only matter for a callback that arrives earlier.
     */
    LottieAnimationView mLottieAnimationView;

    public LiveRefreshHeader(Context context) {
        this(context, null);
    }

    public LiveRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Centers the animation both ways inside the header, whatever height the refresh layout
        // gives it.
        setGravity(Gravity.CENTER);
        mLottieAnimationView = new LottieAnimationView(context);
        mLottieAnimationView.setAnimation("news_live_detail_refresh_header.json");
        // Infinite repeat keeps it running for however long the refresh takes, until onFinish
        // pauses it.
        mLottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
        addView(mLottieAnimationView, DensityUtils.dp(20.0F), DensityUtils.dp(20.0F));
    }


    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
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
            mLottieAnimationView.pauseAnimation();
        }
        return 100;//延迟100毫秒之后再弹回
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate moves the header together with the content as the user pulls, rather than
        // leaving it fixed behind the content.
        return SpinnerStyle.Translate;
    }

    @NonNull
    @Override
    public View getView() {
        // The refresh layout places this LinearLayout itself as the header view.
        return this;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }
}
