/*
 * Bar chart provider contract: bar and range-bar data accessors, plus four boolean queries for
 * shadow drawing, value placement above bars and full-bar highlighting.
 */
package dratenix;

import com.melritec.android.libui.charting.data.BarData;
import com.melritec.android.libui.charting.data.RangeBarData;

public interface BarDataProvider extends ChartDataProvider {

    BarData getBarData();

    RangeBarData getRangeBarData();

    boolean isDrawBarShadowEnabled();

    boolean isDrawValueAboveBarEnabled();

    boolean isForceDrawValueAboveBar();

    boolean isHighlightFullBarEnabled();
}
