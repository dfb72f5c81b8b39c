package com.melritec.market.mvp.ui.widget.stockDetail;

/** Posted when the K-line's highlight moves while a past day's intraday chart is shown: the bar's index. */
public class HistoryTimelineHighlightEvent {
    public final int index;

    public HistoryTimelineHighlightEvent(int index) {
        this.index = index;
    }
}
