package com.melritec.market.mvp.ui.widget.stockDetail;

/** The trades list was expanded (true) or folded by its own button; posted for the page's other views. */
public class TradesExpandEvent {
    public final boolean expand;

    public TradesExpandEvent(boolean expand) {
        this.expand = expand;
    }
}
