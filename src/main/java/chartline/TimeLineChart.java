/*
 * Adds nothing to BaseTimeLineChart; the no-argument constructor only delegates to super.
 */
package chartline;

import com.ll.chart.drawing.timeLine.BaseTimeLineChart;

/**
 * 分时图表
 */
public class TimeLineChart extends BaseTimeLineChart {

    public TimeLineChart() {
        super();
    }
}
