package com.ll.chart.module.base;

import android.graphics.Matrix;
import android.graphics.RectF;

import entity.ValueEntry;

/**
 * Stand-in for a chart module of the canvas chart engine com.ll.chart (not served by any registry):
 * its area, the value-to-pixel matrix, the x range and the x offset of the drawings.
 */
public class ChartModule {

    private final RectF rect = new RectF();
    private final Matrix matrix = new Matrix();
    private ValueEntry minX = new ValueEntry(0, "");
    private ValueEntry maxX = new ValueEntry(0, "");
    private float xOffset;

    public RectF getRect() {
        return rect;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public ValueEntry getMinX() {
        return minX;
    }

    public ValueEntry getMaxX() {
        return maxX;
    }

    public void setXRange(ValueEntry minX, ValueEntry maxX) {
        this.minX = minX;
        this.maxX = maxX;
    }

    public float getXOffset() {
        return xOffset;
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    private float costLine = Float.NaN;

    /** The member's cost price drawn across the panel (NaN: none). */
    public float getCostLine() {
        return costLine;
    }

    public void setCostLine(float costLine) {
        this.costLine = costLine;
    }
}
