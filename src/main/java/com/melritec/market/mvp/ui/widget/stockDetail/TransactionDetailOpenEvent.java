package com.melritec.market.mvp.ui.widget.stockDetail;

/** The full trades page opened (true) over the stock page. */
public class TransactionDetailOpenEvent {
    public final boolean open;

    public TransactionDetailOpenEvent(boolean open) {
        this.open = open;
    }
}
