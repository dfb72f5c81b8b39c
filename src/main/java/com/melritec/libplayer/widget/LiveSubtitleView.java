package com.melritec.libplayer.widget;

import android.content.Context;
import android.widget.TextView;

/** The player's subtitle line (a replay's external subtitles). */
public class LiveSubtitleView extends TextView {
    public LiveSubtitleView(Context context) {
        super(context);
    }
}
