/*
 * Holds one quote snapshot as strings that Gson fills from the snake_case JSON keys. There are no
 * setters and no numeric parsing, so callers convert prices, volume and the timestamp themselves.
 * getMarket classifies the symbol by its suffix and returns one of the two market constants or an
 * empty string.
 */
package com.ralberio.pandalib.http.data.sse;

import com.google.gson.annotations.SerializedName;

public class QuoteData {

    /**
     * These are the values getMarket returns, exposed so callers can compare against them instead
     * of repeating the literals.
     */
    public static final String MARKET_US = "US";
    public static final String MARKET_HK = "HK";
    @SerializedName("symbol")
    private String symbol;
    @SerializedName("last_done")
    private String lastDone;
    @SerializedName("prev_close")
    private String prevClose;
    @SerializedName("open")
    private String open;
    @SerializedName("high")
    private String high;
    @SerializedName("low")
    private String low;
    @SerializedName("timestamp")
    private String timestamp;
    @SerializedName("volume")
    private String volume;
    @SerializedName("turnover")
    private String turnover;
    @SerializedName("trade_status")
    private String tradeStatus;
    @SerializedName("pre_market_quote")
    private String preMarketQuote;
    @SerializedName("post_market_quote")
    private String postMarketQuote;
    @SerializedName("overnight_quote")
    private String overnightQuote;

    /**
     * Like the other numbers here, the change rate stays as the raw text the server sent.
     */
    @SerializedName("change_rate")
    private String changeRate;

    public String getChangeRate() {
        return changeRate;
    }

    public String getHigh() {
        return high;
    }

    public String getLastDone() {
        return lastDone;
    }

    public String getLow() {
        return low;
    }

    /**
     * Upper-cases the symbol before checking suffixes, so "9988.hk" gives MARKET_HK and "TSLA.us"
     * gives MARKET_US; a symbol with neither suffix, or a null symbol, gives "".
     */
    public String getMarket() {
        if (symbol != null) {
            String upperSymbol = symbol.toUpperCase();
            if (upperSymbol.endsWith(".HK")) {
                return MARKET_HK;
            }
            if (upperSymbol.endsWith(".US")) {
                return MARKET_US;
            }
        }

        return "";
    }

    public String getOpen() {
        return open;
    }

    public String getOvernightQuote() {
        return overnightQuote;
    }

    public String getPostMarketQuote() {
        return postMarketQuote;
    }

    public String getPreMarketQuote() {
        return preMarketQuote;
    }

    public String getPrevClose() {
        return prevClose;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTradeStatus() {
        return tradeStatus;
    }

    public String getTurnover() {
        return turnover;
    }

    public String getVolume() {
        return volume;
    }
}
