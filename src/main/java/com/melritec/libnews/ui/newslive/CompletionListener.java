package com.melritec.libnews.ui.newslive;

import com.melritec.libnews.ui.activity.NewsLiveDetailPlayerActivity;
import com.melritec.libplayer.widget.AliyunVodPlayerView;

/** A replay played to its end: the page offers to play it again. */
public class CompletionListener implements AliyunVodPlayerView.OnCompletionListener {
    private final NewsLiveDetailPlayerActivity activity;

    public CompletionListener(NewsLiveDetailPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion() {
        activity.onCompletion();
    }
}
