/*
 * Forwards each screen-mode change from the player to the live page's changeScreenMode, passing
 * only the new mode; the from flag the player supplies is not passed on.
 */
package com.melritec.libnews.ui.newslive;

import com.melritec.libnews.ui.activity.NewsLiveDetailPlayerActivity;
import com.melritec.libplayer.widget.AliyunVodPlayerView;

import player.ScreenMode;

/** The player went full screen or back: the page resizes its controls. */
public class OrientationListener implements AliyunVodPlayerView.OnOrientationChangeListener {
    private final NewsLiveDetailPlayerActivity activity;

    public OrientationListener(NewsLiveDetailPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void orientationChange(boolean from, ScreenMode currentMode) {
        activity.changeScreenMode(currentMode);
    }
}
