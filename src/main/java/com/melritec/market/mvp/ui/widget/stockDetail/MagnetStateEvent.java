package com.melritec.market.mvp.ui.widget.stockDetail;

/** Posted by the drawing bar when its magnet (snap to prices) is switched. */
public class MagnetStateEvent {
    public final boolean open;

    public MagnetStateEvent(boolean open) {
        this.open = open;
    }
}
