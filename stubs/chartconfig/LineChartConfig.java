package chartconfig;

import android.content.Context;
import android.graphics.Color;

/**
 * Stand-in for the settings of a time-line chart of the canvas chart engine com.ll.chart (not
 * served by any registry): the axis and grid settings, the points shown at once, the width of a
 * point and of an x label.
 */
public class LineChartConfig extends KlineColorConfig {
    public float visibleCount = 241;
    public float pointWidth;
    public float labelWidth;
    public float axisLineWidth;
    public int axisLineColor = Color.LTGRAY;

    public LineChartConfig(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        pointWidth = density;
        labelWidth = 40 * density;
        axisLineWidth = density / 2f;
    }
}
