package com.ll.chart.drawing;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.ll.chart.module.base.AbsModule;
import com.ll.chart.render.AbsRender;

/**
 * Stand-in for a drawing of the canvas chart engine com.ll.chart (not served by any registry): the
 * engine hands it its render and panel, sets viewRect to the panel's area, then has it compute and
 * draw the bars from left to right.
 */
public abstract class AbsDrawing<T extends AbsRender<?>> {
    protected T chartRender;
    protected AbsModule chartModule;
    protected final RectF viewRect = new RectF();

    public void onInit(T render, AbsModule module) {
        this.chartRender = render;
        this.chartModule = module;
    }

    /** The engine calls this when the panel's area changes. */
    public void setViewRect(RectF rect) {
        viewRect.set(rect);
        onViewChange();
    }

    public abstract void onComputation(int left, int right, int itemWidth);

    public abstract void onDraw(Canvas canvas, int left, int right, float[] points);

    public abstract void drawOver(Canvas canvas);

    public abstract void onViewChange();
}
