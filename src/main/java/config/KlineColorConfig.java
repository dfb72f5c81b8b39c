package config;

import android.content.Context;
import android.graphics.Color;

import com.melritec.common.router.ServiceRouter;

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

    /** A buy's colour on the chart: the member's rise colour. */
    public int buyColor() {
        return ServiceRouter.INSTANCE.accountService().getRiseColor();
    }

    /** A sell's colour: the member's fall colour. */
    public int sellColor() {
        return ServiceRouter.INSTANCE.accountService().getFallColor();
    }
}
