package com.ll.chart.render;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.ll.chart.adapter.DepthAdapter;
import com.ll.chart.compat.ChartFormatter;
import com.ll.chart.module.base.ChartModule;

import config.DepthConfig;
import entity.DepthEntry;

/**
 * Stand-in for the depth-chart render of the canvas chart engine com.ll.chart (not served by any
 * registry): holds the adapter, the settings, the main module (its matrix maps price/amount to
 * pixels) and the touch highlight.
 */
public class DepthRender {

    private final DepthAdapter adapter = new DepthAdapter();
    private final DepthConfig config;
    private final ChartModule mainModule = new ChartModule();
    private final PointF highlightPoint = new PointF();
    private final LineHelper lineHelper = new LineHelper();
    private final Matrix inverse = new Matrix();
    private boolean highlighting;

    public DepthRender(DepthConfig config) {
        this.config = config;
    }

    public DepthAdapter getAdapter() {
        return adapter;
    }

    public DepthConfig getConfig() {
        return config;
    }

    public ChartModule getMainModule() {
        return mainModule;
    }

    /** Maps value points to pixels with the main module's matrix, then moves them by (dx, dy). */
    public void mapPoints(float[] points, float dx, float dy) {
        mainModule.getMatrix().mapPoints(points);
        for (int i = 0; i + 1 < points.length; i += 2) {
            points[i] += dx;
            points[i + 1] += dy;
        }
    }

    /** Pixels back to values. */
    public void invertMapPoints(float[] points) {
        mainModule.getMatrix().invert(inverse);
        inverse.mapPoints(points);
    }

    public boolean isHighlighting() {
        return highlighting;
    }

    /** A touch at (x, y) highlights the entry under it on the next pass; NaN ends it. */
    public void highlight(float x, float y) {
        highlighting = !Float.isNaN(x);
        highlightPoint.set(x, y);
    }

    public PointF getHighlightPoint() {
        return highlightPoint;
    }

    public float getBorderOffset() {
        return config.borderWidth / 2f;
    }

    public String formatPrice(DepthEntry entry) {
        return ChartFormatter.format(entry.getPrice().value, adapter.getPriceScale());
    }

    public LineHelper getLineHelper() {
        return lineHelper;
    }

    /** Guide lines of a highlight. */
    public static class LineHelper {

        private final float[] lines = new float[4];

        /** The segment from (x1, top) to (x2, bottom), kept inside rect. */
        public float[] getLines(float x1, float x2, float top, float bottom, RectF rect) {
            lines[0] = Math.max(rect.left, Math.min(rect.right, x1));
            lines[1] = Math.max(rect.top, top);
            lines[2] = Math.max(rect.left, Math.min(rect.right, x2));
            lines[3] = Math.min(rect.bottom, bottom);
            return lines;
        }
    }
}
