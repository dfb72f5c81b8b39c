/*
 * A TimelineProvider that supplies no data. Every numeric getter returns 0, every string and list
 * getter returns null, and the Y-axis labels are an empty array.
 */
package quote.timeline;

import entry.KlinePoint;
import entry.MinutePoint;

import java.util.List;

public class EmptyTimelineProvider implements TimelineProvider {
    @Override
    public int getTradeSession() {
        return 0;
    }

    @Override
    public String getTimeNameByMarket(String market) {
        return null;
    }

    @Override
    public int getTradeStatus() {
        return 0;
    }

    @Override
    public float getPreClose() {
        return 0;
    }

    @Override
    public String getCounterId() {
        return null;
    }

    @Override
    public int getPrecision() {
        return 0;
    }

    @Override
    public String[] getTimeLineYAxisLables() {
        // Unlike the other getters that return objects, this one gives an empty array rather than
        // null, so callers can iterate over it directly.
        return new String[0];
    }

    @Override
    public float getTimelineMaxValue() {
        return 0;
    }

    @Override
    public List<KlinePoint> getMinuteData() {
        // Callers must check for null before using the minute data.
        return null;
    }

    @Override
    public float getTimelineMinValue() {
        return 0;
    }

    @Override
    public float getMaxMinuteVolume() {
        return 0;
    }

    @Override
    public List<List<KlinePoint>> getMergeMinuteData() {
        return null;
    }

    @Override
    public String getDisplayTimeByMinuteEntry(MinutePoint entry) {
        return null;
    }
}
