package config;

import android.content.Context;
import android.graphics.Color;

/** Axis and grid settings of the app's charts, in pixels and colours. */
public class KlineColorConfig {

    public final Context context;
    public int gridColumnCount = 5;
    public float gridLineWidth;
    public float axisTextSize;
    public int axisTextColor = Color.GRAY;
    public float xLabelPadding;
    public float xLabelMarginTop;

    public KlineColorConfig(Context context) {
        this.context = context;
        float density = context.getResources().getDisplayMetrics().density;
        gridLineWidth = density / 2f;
        axisTextSize = 10 * density;
        xLabelPadding = 2 * density;
        xLabelMarginTop = 4 * density;
    }
}
