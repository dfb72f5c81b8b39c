/*
 * Narrows ChartInterface's getData to BarLineScatterCandleBubbleData and adds a per-axis
 * Transformer, a per-axis inverted check and the lowest and highest visible x values; the bar,
 * bubble, candle, line and scatter provider interfaces here extend it.
 */
package dratenix;

import com.melritec.android.libui.charting.components.YAxis;
import com.melritec.android.libui.charting.data.BarLineScatterCandleBubbleData;
import com.melritec.android.libui.charting.utils.Transformer;

public interface ChartDataProvider extends ChartInterface {

    @Override
    BarLineScatterCandleBubbleData getData();

    Transformer getTransformer(YAxis.AxisDependency axis);

    float getHighestVisibleX();

    float getLowestVisibleX();

    boolean isInverted(YAxis.AxisDependency axis);
}
