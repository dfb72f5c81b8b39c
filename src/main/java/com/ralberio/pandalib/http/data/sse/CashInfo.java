/*
 * One cash entry inside CashBalanceData, read by Gson: a currency with its cash, available and
 * withdraw amounts, all kept as the unparsed strings from the JSON and exposed only through
 * getters.
 */
package com.ralberio.pandalib.http.data.sse;

import com.google.gson.annotations.SerializedName;

public class CashInfo {

    /**
     * With no setters, values come only from deserialization, and a key missing from the JSON
     * leaves its field null.
     */
    @SerializedName("available_amount")
    private String availableAmount;

    @SerializedName("cash_amount")
    private String cashAmount;

    @SerializedName("currency")
    private String currency;

    @SerializedName("withdraw_amount")
    private String withdrawAmount;


    public String getAvailableAmount() {
        return availableAmount;
    }

    public String getCashAmount() {
        return cashAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getWithdrawAmount() {
        return withdrawAmount;
    }


    @Override
    public String toString() {
        return "CashInfo{" +
                "available_amount='" + availableAmount + '\'' +
                ", cash_amount='" + cashAmount + '\'' +
                ", currency='" + currency + '\'' +
                ", withdraw_amount='" + withdrawAmount + '\'' +
                '}';
    }
}
