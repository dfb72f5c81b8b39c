/*
 * Extends ChartDataProvider with one accessor for the chart's CandleData.
 */
package dratenix;

import com.melritec.android.libui.charting.data.CandleData;

public interface CandleDataProvider extends ChartDataProvider {

    CandleData getCandleData();
}
