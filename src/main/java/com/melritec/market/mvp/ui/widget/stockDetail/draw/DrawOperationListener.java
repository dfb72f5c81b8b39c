package com.melritec.market.mvp.ui.widget.stockDetail.draw;

/** The chart behind the drawing bar's colour and line-width pickers. */
public interface DrawOperationListener {
    void onColorUpdate();

    void onThickUpdate();
}
