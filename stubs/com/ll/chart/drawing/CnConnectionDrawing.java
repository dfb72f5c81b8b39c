package com.ll.chart.drawing;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.ll.chart.render.CnConnectionRender;

/**
 * Stand-in for a drawing of the Stock Connect capital chart of the canvas chart engine com.ll.chart
 * (not served by any registry): the render hands it the canvas and the chart's area on each draw.
 */
public abstract class CnConnectionDrawing {

    public abstract void onDraw(Canvas canvas, CnConnectionRender render, RectF rect);
}
