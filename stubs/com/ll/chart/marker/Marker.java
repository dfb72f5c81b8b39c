package com.ll.chart.marker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.ll.chart.render.DepthRender;

/** Stand-in for a marker (value label) of the canvas chart engine com.ll.chart (not served by any registry). */
public interface Marker {

    void init(DepthRender render);

    /** Places the labels for the point (x, y); writes the guide line's ends into linePoints. */
    void measure(RectF rect, Matrix matrix, float x, float y, String[] labels, float[] linePoints);

    void draw(Canvas canvas, String[] labels);
}
