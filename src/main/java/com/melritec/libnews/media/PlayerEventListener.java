package com.melritec.libnews.media;

import com.melritec.libnews.entity.MediaVoice;

/** What the voice player reports: the item changed, buffering, position (ms) and state. */
public interface PlayerEventListener {
    void onMediaChanged(MediaVoice media);

    void onBufferProgress(int percent);

    void onProgressChanged(int progress);

    void onStatusChanged(int status);
}
