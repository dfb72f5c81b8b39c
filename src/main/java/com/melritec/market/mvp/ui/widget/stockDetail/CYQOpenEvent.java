package com.melritec.market.mvp.ui.widget.stockDetail;

/** Posted when the chart's chip distribution (CYQ) panel is turned on or off. */
public class CYQOpenEvent {
    private final boolean open;

    public CYQOpenEvent(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }
}
