package com.ll.chart.marker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.ll.chart.render.CandleRender;

import chartconfig.KlineColorConfig;

/**
 * Stand-in for a highlight label of the canvas chart engine com.ll.chart (not served by any
 * registry): placed for a touch point (measure), then drawn with the render's settings.
 */
public abstract class BaseMarker<T extends CandleRender> {
    protected T render;
    protected KlineColorConfig config;

    public void onInit(T render) {
        this.render = render;
        this.config = render.getConfig();
    }

    /** Places the label for (x, y) inside bounds; writes the guide line's ends into points. */
    public abstract void onMarkerMeasure(RectF bounds, Matrix matrix, float x, float y, String[] text, float[] points);

    public abstract void onMarkerDraw(Canvas canvas, String[] text);
}
