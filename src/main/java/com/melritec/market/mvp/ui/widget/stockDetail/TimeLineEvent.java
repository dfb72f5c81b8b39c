package com.melritec.market.mvp.ui.widget.stockDetail;

/**
 * Posted (EventBus) when the chart opens or closes the history intraday panel of a stock; the
 * detail page shows the panel and HistoryTimelineView loads the day pressed.
 */
public class TimeLineEvent {
    private final boolean show;
    private final String counterId;
    private final TimelineData timeline;

    public TimeLineEvent(boolean show, String counterId, TimelineData timeline) {
        this.show = show;
        this.counterId = counterId;
        this.timeline = timeline;
    }

    public boolean isShow() {
        return show;
    }

    public String getCounterId() {
        return counterId;
    }

    public TimelineData getTimeline() {
        return timeline;
    }
}
