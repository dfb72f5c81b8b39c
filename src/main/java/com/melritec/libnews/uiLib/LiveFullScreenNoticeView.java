/*
 * The full-screen variant of LiveSystemNoticeView. It supplies only its own layout and content
 * colour, and inherits all other notice behaviour.
 */
package com.melritec.libnews.uiLib;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melritec.libnews.R;

import skin.support.content.res.SkinCompatResources;

/**
 * 直播全屏公告
 */
public class LiveFullScreenNoticeView extends LiveSystemNoticeView {
    public LiveFullScreenNoticeView(@NonNull Context context) {
        this(context, null);
    }

    public LiveFullScreenNoticeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveFullScreenNoticeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_live_system_notice_fullscreen;
    }

    @Override
    protected int getContentColor() {
        // Read through SkinCompatResources, so the colour follows the active skin rather than the
        // plain resource value.
        return SkinCompatResources.getColor(getContext(), R.color.color_sky_blue_100_night);
    }

}
