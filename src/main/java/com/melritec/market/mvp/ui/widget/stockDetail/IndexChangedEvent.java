package com.melritec.market.mvp.ui.widget.stockDetail;

/** The history intraday chart moved to another day: position -1 back / 1 forward, index of the day. */
public class IndexChangedEvent {
    private final int position;
    private final int index;

    public IndexChangedEvent(int position, int index) {
        this.position = position;
        this.index = index;
    }

    public int getPosition() {
        return position;
    }

    public int getIndex() {
        return index;
    }
}
