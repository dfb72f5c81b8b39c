package com.melritec.market.mvp.ui.widget.stockDetail;

/** The K-line chart highlighted another day while the history intraday chart shows: index of the day. */
public class HistoryIndexUpdateEvent {
    private final int index;

    public HistoryIndexUpdateEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
