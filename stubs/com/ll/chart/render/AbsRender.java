package com.ll.chart.render;

import android.graphics.Matrix;

import com.ll.chart.adapter.ChartAdapter;

import chartconfig.KlineColorConfig;

/**
 * Stand-in for a render of the canvas chart engine com.ll.chart (not served by any registry): its
 * settings, its bars and the matrix that maps (index, value) to pixels.
 */
public abstract class AbsRender<C extends KlineColorConfig> {
    private final C config;
    private final ChartAdapter adapter = new ChartAdapter();
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();

    protected AbsRender(C config) {
        this.config = config;
    }

    public C getConfig() {
        return config;
    }

    public ChartAdapter getAdapter() {
        return adapter;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    /** (index, value) pairs to pixels. */
    public void mapPoints(float[] points) {
        matrix.mapPoints(points);
    }

    /** Pixels back to (index, value) pairs. */
    public void invertMapPoints(float[] points) {
        matrix.invert(inverse);
        inverse.mapPoints(points);
    }
}
