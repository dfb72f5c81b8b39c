/*
 * Extends ChartDataProvider with one accessor for the chart's BubbleData.
 */
package dratenix;

import com.melritec.android.libui.charting.data.BubbleData;

public interface BubbleDataProvider extends ChartDataProvider {

    BubbleData getBubbleData();
}
