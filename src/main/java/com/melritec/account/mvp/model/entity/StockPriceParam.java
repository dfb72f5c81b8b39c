package com.melritec.account.mvp.model.entity;

/**
 * One price alert as the setting page sends it: a StockPriceNotify with id -1 until the server
 * keeps it; value empty: no alert. The name is the server's and stays null here (left out of the
 * request).
 */
public class StockPriceParam extends StockPriceNotify {
    public StockPriceParam() {
        id = -1;
    }
}
