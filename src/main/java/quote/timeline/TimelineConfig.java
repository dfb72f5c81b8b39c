/*
 * Describes what a timeline chart needs: merged minute series, Y-axis labels, labels keyed by int,
 * and a base value, value range and maximum volume.
 */
package quote.timeline;

import android.util.SparseArray;

import entry.KlinePoint;

import java.util.ArrayList;
import java.util.List;

public interface TimelineConfig {
    List<ArrayList<KlinePoint>> getMergeMinuteData();

    String[] getYAxisLabels();

    SparseArray<String> getLabels();

    float getBaseValue();

    float getMaxValue();

    float getMinValue();

    float getMaxVolume();
}
