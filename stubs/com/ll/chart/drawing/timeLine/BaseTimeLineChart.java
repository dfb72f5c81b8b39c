package com.ll.chart.drawing.timeLine;

import android.graphics.Canvas;

import com.ll.chart.drawing.AbsDrawing;
import com.ll.chart.render.TimeLineRender;

/**
 * Stand-in for the time-line chart base of the canvas chart engine com.ll.chart (not served by any
 * registry): a drawing of a time-line panel; it draws nothing.
 */
public class BaseTimeLineChart extends AbsDrawing<TimeLineRender> {

    public BaseTimeLineChart() {
    }

    @Override
    public void onComputation(int left, int right, int itemWidth) {
    }

    @Override
    public void onDraw(Canvas canvas, int left, int right, float[] points) {
    }

    @Override
    public void drawOver(Canvas canvas) {
    }

    @Override
    public void onViewChange() {
    }
}
