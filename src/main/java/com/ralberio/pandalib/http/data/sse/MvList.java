/*
 * One element of the mv_list array in AssetsDetailsData: a symbol, its market and currency, and
 * its market value, each stored as the string Gson read from the JSON.
 */
package com.ralberio.pandalib.http.data.sse;

import com.google.gson.annotations.SerializedName;

public class MvList {

    @SerializedName("currency")
    private String currency;

    @SerializedName("market")
    private String market;

    /**
     * Kept unformatted; unlike the totals in AssetsDetailsData, there is no two-decimal getter for
     * it.
     */
    @SerializedName("mv")
    private String mv;

    @SerializedName("symbol")
    private String symbol;

    public String getCurrency() {
        return currency;
    }

    public String getMarket() {
        return market;
    }

    public String getMv() {
        return mv;
    }

    public String getSymbol() {
        return symbol;
    }


    @Override
    public String toString() {
        return "MvList{" +
                "currency='" + currency + '\'' +
                ", market='" + market + '\'' +
                ", mv='" + mv + '\'' +
                ", symbol='" + symbol + '\'' +
                '}';
    }
}
