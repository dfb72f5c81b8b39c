package com.melritec.market.mvp.ui.widget.stockDetail;

/** The chip distribution (CYQ) panel beside the chart was opened or closed. */
public class CyqOpenChangedEvent {
    private final boolean open;

    public CyqOpenChangedEvent(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }
}
