/*
 * Passes each brightness value the player reports from a swipe unchanged to the live page's
 * setBrightness, holding that page for as long as the listener lives.
 */
package com.melritec.libnews.ui.newslive;

import com.melritec.libnews.ui.activity.NewsLiveDetailPlayerActivity;
import com.melritec.libplayer.widget.AliyunVodPlayerView;

/** A brightness swipe on the player: the page's window takes it. */
public class BrightnessListener implements AliyunVodPlayerView.OnScreenBrightnessListener {
    private final NewsLiveDetailPlayerActivity activity;

    public BrightnessListener(NewsLiveDetailPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScreenBrightness(int brightness) {
        activity.setBrightness(brightness);
    }
}
