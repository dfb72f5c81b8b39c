package com.melritec.libnews.media;

/** The voice player's floating control: closing it stops the playback. */
public class MediaFloatManager {
    private static final MediaFloatManager INSTANCE = new MediaFloatManager();

    public static MediaFloatManager getInstance() {
        return INSTANCE;
    }

    public void close() {
        MediaPlaybackManager.getInstance().stop();
    }
}
