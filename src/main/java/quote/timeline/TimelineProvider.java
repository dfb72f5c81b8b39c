/*
 * Supplies a timeline chart with session, status, previous close, counter id, precision, Y-axis
 * labels, value range, plain and merged minute data, maximum volume and entry display times.
 */
package quote.timeline;

import entry.KlinePoint;
import entry.MinutePoint;

import java.util.List;

public interface TimelineProvider {
    int getTradeSession();

    String getTimeNameByMarket(String market);

    int getTradeStatus();

    float getPreClose();

    String getCounterId();

    int getPrecision();

    String[] getTimeLineYAxisLables();

    float getTimelineMaxValue();

    List<KlinePoint> getMinuteData();

    float getTimelineMinValue();

    float getMaxMinuteVolume();

    List<List<KlinePoint>> getMergeMinuteData();

    String getDisplayTimeByMinuteEntry(MinutePoint entry);
}
