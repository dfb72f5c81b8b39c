package com.melritec.libnews.media;

import com.melritec.libnews.ui.activity.NewsVoicePlayListActivity;

import org.greenrobot.eventbus.EventBus;

import appevent.ActivityClearEvent;

/** The voice player's floating control: closing it stops the playback and closes the playlist page. */
public class MediaFloatManager {
    private static final MediaFloatManager INSTANCE = new MediaFloatManager();

    public static MediaFloatManager getInstance() {
        return INSTANCE;
    }

    public void close() {
        MediaPlaybackManager.getInstance().stop();
        EventBus.getDefault().post(new ActivityClearEvent(NewsVoicePlayListActivity.class));
    }
}
