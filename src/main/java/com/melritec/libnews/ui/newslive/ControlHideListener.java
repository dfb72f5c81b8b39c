package com.melritec.libnews.ui.newslive;

import com.melritec.libnews.ui.activity.NewsLiveDetailPlayerActivity;
import com.melritec.libplayer.widget.AliyunVodPlayerView;

/** The player hid its controls: the page hides its own with them. */
public class ControlHideListener implements AliyunVodPlayerView.OnControlViewHideListener {
    private final NewsLiveDetailPlayerActivity activity;

    public ControlHideListener(NewsLiveDetailPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onControlViewHide() {
        activity.onControlViewShowHide(false);
    }
}
