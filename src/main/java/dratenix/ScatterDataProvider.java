/*
 * Extends ChartDataProvider with one accessor for the chart's ScatterData.
 */
package dratenix;

import com.melritec.android.libui.charting.data.ScatterData;

public interface ScatterDataProvider extends ChartDataProvider {

    ScatterData getScatterData();
}
