/*
 * Shows bottom-centred white text whose size follows the screen mode: 20sp in full screen and 14sp
 * in every other mode.
 */
package com.melritec.libnews.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;

import com.melritec.libplayer.widget.LiveSubtitleView;

import player.ScreenMode;

/** A replay's subtitle line, sized for the player's screen mode. */
public class LiveBackPlaySubtitleView extends LiveSubtitleView {
    public LiveBackPlaySubtitleView(Context context) {
        super(context);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        setTextColor(Color.WHITE);
    }

    /**
     * Gives the 14sp small-screen size; the constructor sets no size of its own.
     */
    public void initScreenMode() {
        changeScreenMode(ScreenMode.Small);
    }

    public void changeScreenMode(ScreenMode screenMode) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, screenMode == ScreenMode.Full ? 20 : 14);
    }
}
