package com.melritec.libplayer.widget;

import android.content.Context;
import android.view.SurfaceView;

/** The surface the player draws the video on (the first child of AliyunVodPlayerView). */
public class AliyunRenderView extends SurfaceView {
    public AliyunRenderView(Context context) {
        super(context);
    }
}
