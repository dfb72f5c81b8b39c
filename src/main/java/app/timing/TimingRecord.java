/*
 * Stores timestamps and derives durations at the moment certain setters run: close minus open, end
 * minus start, first and latest minus base, and span minus first. Each duration uses the other
 * field as it stands at that moment, so that field must be set first. Setting it later does not
 * update the duration.
 */
package app.timing;

public class TimingRecord {
    private long baseTime;
    private long resetTime;
    private String label;
    private long openTime;
    private long closeTime;
    private long closeDuration;
    private long startTime;
    private long endTime;
    private long endDuration;
    private long firstTime;
    private long firstDuration;
    private long latestTime;
    private long lastTime;
    private long lastDuration;
    private long span;


    public long getSpan() {
        return span;
    }

    public long getCloseDuration() {
        return closeDuration;
    }

    public long getEndDuration() {
        return endDuration;
    }

    public long getFirstDuration() {
        return firstDuration;
    }

    public long getLastTime() {
        return lastTime;
    }

    public long getLastDuration() {
        return lastDuration;
    }

    public void setSpan(long span) {
        // Stores the argument minus firstTime, not the argument itself. With firstTime 1000,
        // setSpan(1500) makes getSpan return 500.
        this.span = span - firstTime;
    }

    public void setResetTime(long resetTime) {
        this.resetTime = resetTime;
    }

    public void setBaseTime(long baseTime) {
        this.baseTime = baseTime;
    }

    public void setCloseTime(long closeTime) {
        this.closeTime = closeTime;
        // If openTime is still 0, closeDuration equals closeTime.
        this.closeDuration = closeTime - openTime;
    }

    public void setOpenTime(long openTime) {
        this.openTime = openTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
        this.endDuration = endTime - startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setLatestTime(long latestTime) {
        this.latestTime = latestTime;
        // The result goes to lastDuration, which getLastDuration returns. setLastTime only stores
        // lastTime and changes no duration.
        this.lastDuration = latestTime - baseTime;
    }

    public void setFirstTime(long firstTime) {
        this.firstTime = firstTime;
        this.firstDuration = firstTime - baseTime;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }
}
