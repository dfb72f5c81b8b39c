package com.melritec.market.mvp.ui.widget.stockDetail;

import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailUtils;

/**
 * Updates the outer view's stock info popup with value, the current k-line type and the selector
 * view.
 */
class KlineRefreshTask implements Runnable {
    final StockDetailLbMinuteKlineViewOpenGL outer;
    final String value;

    KlineRefreshTask(StockDetailLbMinuteKlineViewOpenGL outer, String value) {
        this.outer = outer;
        this.value = value;
    }

    @Override
    public void run() {
        // Read when the task runs, so the popup gets the last-done price as of that moment.
        String lastDone = outer.iBaseSecurityInfoProvide.getLastDone();
        StockDetailLbMinuteKlineViewOpenGL.getStockInfoPopup(outer).update(StockDetailLbMinuteKlineViewOpenGL.accessKlineType(outer), value, outer.mKlineTypeSelector.getView(), StockDetailUtils.getDetailInfo(outer.iStockDetailInterface), lastDone);
    }
}
