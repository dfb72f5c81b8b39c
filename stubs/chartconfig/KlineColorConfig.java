/*
 * Holds chart settings as public mutable fields: colours and positions have fixed defaults, and
 * sizes are set in the constructor as dp times display density. For example, at density 3 the
 * label size is 10 × 3 = 30 px and the grid line is 3 / 2 = 1.5 px.
 */
package chartconfig;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.ll.chart.enumeration.AxisPosition;
import com.ll.chart.enumeration.MarkerPosition;

/**
 * Stand-in for the settings of a chart of the canvas chart engine com.ll.chart (not served by any
 * registry): axis labels, grid and marker label, in pixels and colours.
 */
public class KlineColorConfig {
    public final Context context;
    public float axisLabelSize;
    public int axisLabelColor = Color.GRAY;
    public int axisLabelBackgroundColor = Color.WHITE;
    public float axisLabelPaddingHorizontal;
    public float axisLabelPaddingVertical;
    public float xAxisLabelOffset;
    public AxisPosition yLabelPosition = AxisPosition.RIGHT;
    public float gridLineWidth;
    public int gridLineColor = Color.LTGRAY;
    public float markerTextSize;
    public int markerTextColor = Color.WHITE;
    public Paint.Style markerBorderStyle = Paint.Style.FILL;
    public float markerBorderWidth;
    public int markerBorderColor = Color.DKGRAY;
    public float markerRadius;
    public float markerPaddingHorizontal;
    public float markerPaddingVertical;
    public MarkerPosition markerPosition = MarkerPosition.AUTO;

    public KlineColorConfig(Context context) {
        this.context = context;
        float density = context.getResources().getDisplayMetrics().density;
        axisLabelSize = 10 * density;
        axisLabelPaddingHorizontal = 4 * density;
        axisLabelPaddingVertical = 2 * density;
        xAxisLabelOffset = 4 * density;
        gridLineWidth = density / 2f;
        markerTextSize = 10 * density;
        markerBorderWidth = density / 2f;
        markerRadius = 2 * density;
        markerPaddingHorizontal = 4 * density;
        markerPaddingVertical = 2 * density;
    }
}
