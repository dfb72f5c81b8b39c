/*
 * Draws a ring of coloured arcs on the canvas a CircleChart hands it. setData stores the values,
 * total and colours, then asks for a redraw once the chart has registered its refresh callback.
 * draw gives each value its share of 360 degrees, starting at the top.
 */
package com.melritec.market.mvp.ui.widget.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.melritec.common.uiLib.chart.circle.CircleChart;
import com.melritec.core.uitls.DensityUtils;

/** The ring of the trades statistics: each side's part of the total, in its colour, clockwise from the top. */
public class CircleChartDrawProxy implements CircleChart.DrawProxy {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private float[] values = new float[0];
    private int[] colors = new int[0];
    private float total;
    private Runnable refresh;

    public CircleChartDrawProxy() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils.dp2px(8f));
    }

    public void setData(float[] values, float total, int[] colors) {
        this.values = values;
        this.total = total;
        this.colors = colors;
        if (refresh != null) {
            refresh.run();
        }
    }

    @Override
    public void setRefreshCallback(Runnable refresh) {
        this.refresh = refresh;
    }

    @Override
    public void draw(Canvas canvas, RectF square) {
        // Insetting by half the stroke keeps the 8dp stroke, which is centred on the arc's path,
        // inside the square.
        float inset = paint.getStrokeWidth() / 2;
        ring.set(square.left + inset, square.top + inset, square.right - inset, square.bottom - inset);
        float start = -90;
        // Nothing is drawn while total is zero or less, which also avoids dividing by zero. colors
        // needs an entry for every value. Example: values {30, 70} with total 100 sweep 108 and
        // then 252 degrees.
        for (int i = 0; i < values.length && total > 0; i++) {
            float sweep = 360 * values[i] / total;
            paint.setColor(colors[i]);
            canvas.drawArc(ring, start, sweep, false, paint);
            start += sweep;
        }
    }
}
