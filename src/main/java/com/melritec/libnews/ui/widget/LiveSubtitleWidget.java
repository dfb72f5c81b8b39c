package com.melritec.libnews.ui.widget;

import android.view.View;

import com.melritec.common.global.entity.LiveSocketEntity;

import player.ScreenMode;

/** The subtitle overlay of a live on air: the lines the socket pushes, over the video. */
public interface LiveSubtitleWidget {
    View getView();

    void showSubTitle(LiveSocketEntity.LiveSubtitle subtitle, String language);

    void changeScreenMode(ScreenMode screenMode);
}
