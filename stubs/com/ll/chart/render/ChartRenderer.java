package com.ll.chart.render;

import com.ll.chart.drawing.timeLine.TimeLineDrawing;
import com.ll.chart.module.base.BaseModule;

/** Stand-in for a chart's render of the canvas chart engine com.ll.chart (not served by any registry): its time line, panels and state. */
public interface ChartRenderer {

    void addTimeLine(TimeLineDrawing timeLine);

    void addModule(BaseModule<?> module);

    Object getRenderState();
}
