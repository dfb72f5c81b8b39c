package com.melritec.lib.xgchart.render;

/**
 * Stand-in for the OpenGL chart engine's render callbacks (com.melritec.lib.xgchart, not served), as
 * the chart views override them.
 */
public interface RenderListener {
    void onRenderInited(int chartViewId);

    void onSurfaceChanged(int width, int height);

    void onRenderDrawFrameFinished(int chartViewId, boolean directionChanged);

    void onZoomEnd(float scale);
}
