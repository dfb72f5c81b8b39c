/*
 * Hands the player state reported with each play-button tap, unchanged, to the live page's
 * onPlayStateSwitch; the listener adds no logic of its own.
 */
package com.melritec.libnews.ui.newslive;

import com.melritec.libnews.ui.activity.NewsLiveDetailPlayerActivity;
import com.melritec.libplayer.widget.AliyunVodPlayerView;

/** The play button was tapped: the page reports playing or paused. */
public class PlayStateListener implements AliyunVodPlayerView.OnPlayStateBtnClickListener {
    private final NewsLiveDetailPlayerActivity activity;

    public PlayStateListener(NewsLiveDetailPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlayBtnClick(int playerState) {
        activity.onPlayStateSwitch(playerState);
    }
}
