/*
 * Line chart provider contract: a LineData accessor plus lookup of the YAxis for a given axis
 * dependency.
 */
package dratenix;

import com.melritec.android.libui.charting.components.YAxis;
import com.melritec.android.libui.charting.data.LineData;

public interface LineDataProvider extends ChartDataProvider {

    LineData getLineData();

    YAxis getAxis(YAxis.AxisDependency axis);
}
