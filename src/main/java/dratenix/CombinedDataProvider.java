/*
 * Joins the line, bar, bubble, candle and scatter provider contracts and adds a CombinedData
 * accessor.
 */
package dratenix;

import com.melritec.android.libui.charting.data.CombinedData;

public interface CombinedDataProvider extends LineDataProvider, BarDataProvider, BubbleDataProvider, CandleDataProvider, ScatterDataProvider {

    CombinedData getCombinedData();
}
