/*
 * Builds the player's two control buttons inside one frame: play/pause centred and the screen-mode
 * button in the bottom end corner. AliyunVodPlayerView reaches them through the getters, sets
 * their click listeners and hides the play button for a live.
 */
package com.melritec.libplayer.widget.control;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melritec.libnews.R;

/** The player's controls: the large play/pause button and the screen-mode button. */
public class ControlView extends FrameLayout {
    /**
     * Package-visible fields; outside this package the getters are the only way in.
     */
    final ImageView playState;
    final ImageView screenMode;

    public ControlView(Context context) {
        super(context);
        playState = new ImageView(context);
        playState.setId(R.id.alivc_info_large_player_state);
        playState.setImageResource(R.drawable.alivc_playstate_play);
        // Centred over the video.
        addView(playState, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        screenMode = new ImageView(context);
        screenMode.setId(R.id.alivc_screen_mode);
        screenMode.setImageResource(R.drawable.alivc_screen_mode_large);
        // Bottom end corner: bottom right in left-to-right layouts, bottom left in right-to-left
        // ones.
        addView(screenMode, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public ImageView getPlayStateButton() {
        return playState;
    }

    public ImageView getScreenModeButton() {
        return screenMode;
    }
}
