/*
 * Cash balance summary filled by Gson: three account-wide totals kept as raw strings, plus a list
 * of CashInfo entries that each carry their own currency and amounts.
 */
package com.ralberio.pandalib.http.data.sse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CashBalanceData {

    @SerializedName("total_cash")
    private String totalCash;

    @SerializedName("total_withdraw_cash")
    private String totalWithdrawCash;

    @SerializedName("total_available_cash")
    private String totalAvailableCash;


    /**
     * Null when the JSON lacks cash_list; getCashList returns this same list object, so a caller
     * that changes it changes this object too.
     */
    @SerializedName("cash_list")
    private List<CashInfo> cashList;


    public List<CashInfo> getCashList() {
        return cashList;
    }

    public String getTotalAvailableCash() {
        return totalAvailableCash;
    }

    public String getTotalCash() {
        return totalCash;
    }

    public String getTotalWithdrawCash() {
        return totalWithdrawCash;
    }

    @Override
    public String toString() {
        // Labels use the JSON key names rather than the Java field names, and the list prints
        // through each CashInfo's own toString.
        return "APICashBalanceData{" +
                "cash_list=" + cashList +
                ", total_available_cash='" + totalAvailableCash + '\'' +
                ", total_cash='" + totalCash + '\'' +
                ", total_withdraw_cash='" + totalWithdrawCash + '\'' +
                '}';
    }
}
