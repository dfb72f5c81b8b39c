package chartlistener;

import android.graphics.PointF;
import android.graphics.RectF;

/** Clicks on the chart surface (XGSurfaceView.setOnChartClickListener). */
public interface ChartClickListener {
    void onChartSingleClick();

    void onChartDoubleClick(PointF point);

    /** The title of an indicator's area was clicked; rect is that area. */
    void onIndicatorTitleClick(RectF rect);
}
