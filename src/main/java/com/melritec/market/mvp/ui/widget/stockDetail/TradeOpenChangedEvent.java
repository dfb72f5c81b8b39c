package com.melritec.market.mvp.ui.widget.stockDetail;

/** The trades list beside the chart was opened or closed elsewhere on the page (its views follow). */
public class TradeOpenChangedEvent {
    private final boolean open;

    public TradeOpenChangedEvent(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }
}
