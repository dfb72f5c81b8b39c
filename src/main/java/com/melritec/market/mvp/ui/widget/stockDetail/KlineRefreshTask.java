package com.melritec.market.mvp.ui.widget.stockDetail;

/**
 * Shows the interval statistic (value) in the outer view's stock info popup, under the selector view.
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
        StockDetailLbMinuteKlineViewOpenGL.getStockInfoPopup(outer).showStatisticInfo(StockDetailLbMinuteKlineViewOpenGL.accessKlineType(outer), value, outer.mKlineTypeSelector.getView(), 0, outer.iStockDetailInterface.lastDoneDecimalFormat().toPattern());
    }
}
