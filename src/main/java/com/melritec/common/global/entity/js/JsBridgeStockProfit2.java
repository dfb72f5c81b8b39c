package com.melritec.common.global.entity.js;

/**
 * A stock's profit a web page hands to the share card: the stock, the value and its date, an optional
 * title, and the holding's average cost and last price.
 */
public class JsBridgeStockProfit2 {
    public String name;
    public String code;
    public String counterId;
    public String value;
    public String date;
    public String title;
    public String averageCost;
    public String lastDone;
}
