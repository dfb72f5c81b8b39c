/*
 * Holds an asset summary that Gson fills from JSON using the @SerializedName keys: a currency,
 * three totals kept as the raw strings received, and an array of MvList market-value entries. The
 * Formatted getters turn a total into display text by parsing it with Double.parseDouble and
 * passing the number to AppUtils.formatTwoDecimals.
 */
package com.ralberio.pandalib.http.data.sse;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

import com.ralberio.pandalib.utils.AppUtils;

/**
 * 资产详情数据
 */
public class AssetsDetailsData {


    @SerializedName("currency")
    private String currency;

    @SerializedName("total_asset")
    private String totalAsset;

    @SerializedName("total_cash")
    private String totalCash;

    @SerializedName("total_mv")
    private String totalMv;

    @SerializedName("mv_list")
    private MvList[] mvList;

    public String getCurrency() {
        return currency;
    }

    public MvList[] getMvList() {
        return mvList;
    }

    public String getTotalAsset() {
        return totalAsset;
    }

    /**
     * Throws NumberFormatException if totalAsset is not numeric and NullPointerException if it is
     * null; the same holds for the other two Formatted getters.
     */
    public String getFormattedTotalAsset() {
        return AppUtils.formatTwoDecimals(Double.parseDouble(totalAsset));
    }

    public String getTotalCash() {
        return totalCash;
    }

    public String getFormattedTotalCash() {
        return AppUtils.formatTwoDecimals(Double.parseDouble(totalCash));
    }

    public String getTotalMv() {
        return totalMv;
    }

    public String getFormattedTotalMv() {
        return AppUtils.formatTwoDecimals(Double.parseDouble(totalMv));
    }

    @Override
    public String toString() {
        return "APIDetailsAssetsData{" +
                "currency='" + currency + '\'' +
                ", totalAsset='" + totalAsset + '\'' +
                ", totalCash='" + totalCash + '\'' +
                ", totalMv='" + totalMv + '\'' +
                ", mvList=" + Arrays.toString(mvList) +
                '}';
    }
}
