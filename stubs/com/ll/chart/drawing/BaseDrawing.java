package com.ll.chart.drawing;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.ll.chart.module.base.ChartModule;

/**
 * Stand-in for a drawing of the canvas chart engine com.ll.chart (not served by any registry): the
 * engine hands each drawing its render and module, sets viewRect to the module's area, asks it for
 * the points of the visible entries and then to draw.
 */
public abstract class BaseDrawing<T> {

    protected T render;
    protected ChartModule chartModule;
    protected final RectF viewRect = new RectF();

    public void onInit(T render, ChartModule chartModule) {
        this.render = render;
        this.chartModule = chartModule;
    }

    /** The engine calls this when the module's area changes. */
    public void setViewRect(RectF rect) {
        viewRect.set(rect);
        onSizeChanged();
    }

    public abstract void computePoint(int start, int end, int currentPosition);

    public abstract void onDraw(Canvas canvas, int start, int end, float[] points);

    public abstract void onDrawOver(Canvas canvas);

    public abstract void onSizeChanged();

    public boolean hitTest(float x, float y) {
        return false;
    }
}
