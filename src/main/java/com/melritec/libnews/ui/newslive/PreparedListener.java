package com.melritec.libnews.ui.newslive;

import com.melritec.libnews.ui.activity.NewsLiveDetailPlayerActivity;
import com.aliyun.player.IPlayer;

/** The stream is ready: the page schedules hiding the controls. */
public class PreparedListener implements IPlayer.OnPreparedListener {
    private final NewsLiveDetailPlayerActivity activity;

    public PreparedListener(NewsLiveDetailPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared() {
        activity.onPrepared();
    }
}
