/*
 * Each setter stores its argument unchanged, with no parsing or checking. Prices and the change
 * rate stay as text, while the change amount is a double and the trade status an int. Pairs of
 * price and previous close are kept side by side for the regular, market, extended and overnight
 * quotes.
 */
package com.melritec.market.mvvm.entity;

/**
 * The stock's quote as the trades lists beside the chart show it (one per counter, in the trades view models):
 * name, last price, previous close, change, and the extended (option underlying), market and overnight prices.
 */
public class StockIndexData {
    private String name;
    private String counterId;
    private int tradeStatus;
    private String lastDone;
    private String preClose;
    private String pretradeClose;
    private String marketLastDone;
    private String extendQuoteLastdone;
    private String extendQuotePreclose;
    private String overnightLastDone;
    private String overnightPreclose;
    private double changeAmount;
    private String changeRate;

    public void setName(String name) {
        this.name = name;
    }

    public void setCounterId(String counterId) {
        this.counterId = counterId;
    }

    public void setTradeStatus(int tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public void setLastDone(String lastDone) {
        this.lastDone = lastDone;
    }

    public void setPreClose(String preClose) {
        this.preClose = preClose;
    }

    /**
     * The setter's name differs from its field's. This one fills pretradeClose.
     */
    public void setPretrade_close(String pretradeClose) {
        this.pretradeClose = pretradeClose;
    }

    public void setMarketLastDone(String marketLastDone) {
        this.marketLastDone = marketLastDone;
    }

    public void setExtendQuoteLastdone(String extendQuoteLastdone) {
        this.extendQuoteLastdone = extendQuoteLastdone;
    }

    public void setExtendQuotePreclose(String extendQuotePreclose) {
        this.extendQuotePreclose = extendQuotePreclose;
    }

    /**
     * The overnight price and its previous close are set together in one call, so one cannot be
     * updated without the other. A null for either clears that field.
     */
    public void setOvernightLastDone(String lastDone, String preclose) {
        this.overnightLastDone = lastDone;
        this.overnightPreclose = preclose;
    }

    public void setChangeAmount(double changeAmount) {
        this.changeAmount = changeAmount;
    }

    public void setChangeRate(String changeRate) {
        this.changeRate = changeRate;
    }
}
