/*
 * Each retry tap on the player's error tip calls the live page's reTry, with no argument and no
 * logic of its own here.
 */
package com.melritec.libnews.ui.newslive;

import com.melritec.libnews.ui.activity.NewsLiveDetailPlayerActivity;
import com.melritec.libplayer.widget.AliyunVodPlayerView;

/** The error tip's retry: the player prepares the stream again. */
public class TipClickListener implements AliyunVodPlayerView.OnTipClickListener {
    private final NewsLiveDetailPlayerActivity activity;

    public TipClickListener(NewsLiveDetailPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetryPlay() {
        activity.reTry();
    }
}
