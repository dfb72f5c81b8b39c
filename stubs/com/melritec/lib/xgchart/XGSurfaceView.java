package com.melritec.lib.xgchart;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the OpenGL chart engine's drawing surface (com.melritec.lib.xgchart, not served): a
 * plain view that draws nothing; it keeps the scroll offset and the gesture switches the views set,
 * and runs queued render-thread work on the UI thread.
 */
public class XGSurfaceView extends View {
    private float sumDistanceX;
    private boolean scrollEnabled = true;
    private boolean scaleEnabled = true;
    private boolean leftRefreshEnabled = true;

    public XGSurfaceView(Context context) {
        super(context);
    }

    /** Moves the chart by dx at once. */
    public void scrollWithoutAnimation(float dx) {
        sumDistanceX += dx;
    }

    public float getSumDistanceX() {
        return sumDistanceX;
    }

    public void enableScroll(boolean enable) {
        scrollEnabled = enable;
    }

    public void enableScale(boolean enable) {
        scaleEnabled = enable;
    }

    public void setEnableLeftRefresh(boolean enable) {
        leftRefreshEnabled = enable;
    }

    /** Work for the render thread; here it runs on the UI thread. */
    public void queueEvent(Runnable event) {
        post(event);
    }
}
