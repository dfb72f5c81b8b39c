package com.melritec.market.mvp.ui.widget.stockDetail.draw;

/** The chart behind the drawing bar: the bar's delete, exit, shape-type and lock taps, and its pickers' picks. */
public interface DrawStateListener extends DrawOperationListener {
    void deleteShape();

    void exitDrawMode();

    void onDrawTypeClick();

    void onLockedChanged(boolean isLocked);
}
