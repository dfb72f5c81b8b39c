/*
 * A full-screen live overlay that inflates its layout, binds two image buttons through ButterKnife
 * and forwards their clicks to listeners set by the caller, tracking each click. setPlayState
 * picks the play-state icon. showControlView and showPlayBtn toggle the buttons, and
 * playBtnVisible remembers whether the play button may appear at all.
 */
package com.melritec.libnews.uiLib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.android.mdnews.export.entity.LiveEntity;
import com.melritec.common.base.BaseCallbacks;
import com.melritec.common.base.FixedIds;
import com.melritec.libnews.R;
import com.melritec.libnews.entity.LiveMessagesEntity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import skin.support.constraint.SkinCompatConstraintLayout;

/**
 * 直播全屏弹幕
 */
public class LiveFullScreenBarrageView extends SkinCompatConstraintLayout {
    /**
     * Bound by numeric view ids through ButterKnife, so both stay null until ButterKnife.bind runs
     * in the constructor.
     */
    @BindView(7285)
    ImageView ivPlayState;
    @BindView(7284)
    ImageView ivSmall;

    private boolean playBtnVisible = true;

    public LiveFullScreenBarrageView(Context context) {
        this(context, null);
    }

    public LiveFullScreenBarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveFullScreenBarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated and FixedIds applied before ButterKnife.bind looks up the
        // two image views, and initView needs them already bound.
        View.inflate(context, R.layout.news_live_full_screen_barrage, this);
        FixedIds.apply(this);
        ButterKnife.bind(this);
        initView();
    }

    @SensorsDataInstrumented
    private void onPlayStateClick(View view) {
        // With no listener set, the click is still tracked but otherwise ignored.
        if (onPlayStateClickListener != null) {
            onPlayStateClickListener.onCallBack();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onSmallClick(View view) {
        if (onSmallClickListener != null) {
            onSmallClickListener.onClick(view);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void initView() {
        // Routes clicks through the private handlers so each click reaches both the caller's
        // listener and click tracking.
        ivPlayState.setOnClickListener(v -> onPlayStateClick(v));
        ivSmall.setOnClickListener(v -> onSmallClick(v));
    }

    public void setData(List<LiveMessagesEntity.Message> data) {

    }

    public void setOnPlayStateBtnClickListener(BaseCallbacks.CallBack onPlayStateClickListener) {
        this.onPlayStateClickListener = onPlayStateClickListener;
    }

    public void setOnSmallClickListener(OnClickListener onSmallClickListener) {
        this.onSmallClickListener = onSmallClickListener;
    }

    public void setPlayState(int state) {
        // States 2 and 3 show the pause icon. Any other value, including unknown ones, shows the
        // play icon.
        switch (state) {
            case 3:
            case 2:
                ivPlayState.setImageResource(R.drawable.alivc_playstate_pause);
                break;

            default:

                ivPlayState.setImageResource(R.drawable.alivc_playstate_play);
                break;
        }
    }

    public void postHideNotice(long delayMillis) {

    }

    public void noticeItemChange(int position) {

    }

    public void updateAdapterStatus(LiveEntity entity) {

    }

    public void setOnShareListener(LiveInteractiveView.OnShareListener onShareListener) {

    }

    public void setOnFollowListener(LiveInteractiveView.OnFollowListener onFollowListener) {
    }

    public void setOnBookListener(LiveInteractiveView.OnBookListener onBookListener) {
    }

    public void setOnAnswerListener(LiveInteractiveView.OnAnswerClickListener onAnswerClickListener) {

    }

    public void setItemOnLongClickListener(LiveInteractiveView.OnMessageLongClickListener itemOnLongClickListener) {

    }

    public void showControlView(boolean visible) {
        // The play button appears only when the controls are shown and playBtnVisible allows it.
        // For example, after showPlayBtn(false), showControlView(true) shows ivSmall but keeps
        // ivPlayState gone.
        ivPlayState.setVisibility(playBtnVisible && visible ? VISIBLE : GONE);
        ivSmall.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showPlayBtn(boolean visible) {
        // Stores the flag for later showControlView calls and also applies it immediately, even if
        // the controls are currently hidden.
        playBtnVisible = visible;
        ivPlayState.setVisibility(visible ? VISIBLE : GONE);
    }

    public void updateSpeakDraft() {

    }

    public void updateMuteStatus(boolean needMute, boolean isAllMuted) {

    }


    public void setOnBarrageSpeakClickListener(OnBarrageSpeakClickListener onBarrageSpeakClickListener) {
    }

    public interface OnBarrageSpeakClickListener {
        void onClick();
    }


    /**
     * Declared after the methods but set through the two setters above. Both are null until then.
     */
    private BaseCallbacks.CallBack onPlayStateClickListener;
    private OnClickListener onSmallClickListener;
}
