package com.melritec.lib.xgchart;

import android.content.Context;
import android.graphics.RectF;
import android.view.SurfaceView;

import com.melritec.lib.lbcharts.ChartsLib;

import chartlistener.ChartClickListener;
import chartlistener.DrawStateUpdateCallback;
import chartlistener.HighLightCallback;
import chartlistener.LoadMoreListener;

/**
 * Stand-in for the OpenGL chart engine's drawing surface (com.melritec.lib.xgchart, not served): a
 * plain surface that draws nothing; it keeps the scroll offset and the gesture switches the views set,
 * runs queued render-thread work on the UI thread, and tells the engine when it is up and sized.
 */
public class XGSurfaceView extends SurfaceView {
    private int chartViewId = -1;
    private float sumDistanceX;
    private boolean scrollEnabled = true;
    private boolean scaleEnabled = true;
    private boolean leftRefreshEnabled = true;

    public XGSurfaceView(Context context) {
        super(context);
    }

    /** The surface of an engine chart. */
    public XGSurfaceView(Context context, int chartViewId) {
        super(context);
        this.chartViewId = chartViewId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (chartViewId >= 0) {
            post(() -> ChartsLib.getInstance().onSurfaceCreated(chartViewId));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (chartViewId >= 0) {
            post(() -> ChartsLib.getInstance().onSurfaceChanged(chartViewId, w, h));
        }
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

    private boolean drawMode;
    private boolean intervalStatic;
    private boolean showHistoryTimeline;
    private final RectF mainChartRectf = new RectF();

    public void scroll(float dx) {
        scrollWithoutAnimation(dx);
    }

    public RectF getMainChartRectf() {
        return mainChartRectf;
    }

    public boolean isDrawMode() {
        return drawMode;
    }

    public void setDrawMode(boolean drawMode) {
        this.drawMode = drawMode;
    }

    public boolean isIntervalStatic() {
        return intervalStatic;
    }

    public void setIntervalStatic(boolean intervalStatic) {
        this.intervalStatic = intervalStatic;
    }

    public boolean isShowHistoryTimeline() {
        return showHistoryTimeline;
    }

    public void setShowHistoryTimeline(boolean show) {
        showHistoryTimeline = show;
    }

    /** No pinch here. */
    public boolean isScaling() {
        return false;
    }

    public void cancelHighLight() {
    }

    public void loadingComplete(boolean keepPosition) {
    }

    public void longPressStart(float x, float y) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void requestRender() {
        invalidate();
    }

    /** Work that must run even while the surface is paused. */
    public void queueNecessaryEvent(Runnable event) {
        queueEvent(event);
    }

    public void setOnHighLightCallback(HighLightCallback callback) {
    }

    public void setOnChartClickListener(ChartClickListener listener) {
    }

    /** Where the chip distribution panel's switch is drawn; the stand-in draws no panel. */
    public void initCYQSwitchRect(float left, float top, float right, float bottom) {
    }

    public void setOnLoadMoreListener(LoadMoreListener listener) {
    }

    public void setOnDrawStateUpdate(DrawStateUpdateCallback callback) {
    }

    /** No cross cursor on a long press (a chart only shown, as on a share card). */
    public boolean disableCrossCursor;
}
