/*
 * Gson model of one stock's reference data. Every scalar field is mapped by its snake_case JSON
 * name and kept as a String, so figures such as lot size, share counts or EPS are not parsed here.
 * Besides plain accessors, getExchangeIcon maps the exchange code to a mipmap drawable, and
 * getDisplayName picks one of the three name fields from the language that AppUtils.getLanguage
 * reads from settings.
 */
package com.ralberio.pandalib.http.data.sse;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.ralberio.pandalib.R;
import com.ralberio.pandalib.utils.AppUtils;

import java.util.List;

public class StockInfo {
    @SerializedName("symbol")
    public String symbol;

    @SerializedName("name_cn")
    public String nameCn;

    @SerializedName("name_en")
    public String nameEn;

    @SerializedName("name_hk")
    public String nameHk;

    @SerializedName("exchange")
    public String exchange;

    @SerializedName("currency")
    public String currency;

    @SerializedName("lot_size")
    public String lotSize;

    @SerializedName("total_shares")
    public String totalShares;

    @SerializedName("circulating_shares")
    public String circulatingShares;

    @SerializedName("hk_shares")
    public String hkShares;

    @SerializedName("eps")
    public String eps;

    @SerializedName("eps_ttm")
    public String epsTtm;

    @SerializedName("bps")
    public String bps;

    @SerializedName("dividend_yield")
    public String dividendYield;

    @SerializedName("board")
    public String board;

    /**
     * Stays null when the JSON has no such key, since the field has no initial value.
     */
    @SerializedName("stock_derivatives")
    public List<String> stockDerivatives;

    public String getBoard() {
        return board;
    }

    public String getBps() {
        return bps;
    }

    public String getCirculatingShares() {
        return circulatingShares;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDividendYield() {
        return dividendYield;
    }

    public String getEps() {
        return eps;
    }

    public String getEpsTtm() {
        return epsTtm;
    }

    public String getExchange() {
        return exchange;
    }

    /**
     * Codes are matched exactly and case-sensitively; e.g. "SEHK" gives the hk icon, while "sehk"
     * or an unlisted code gives 0, which Android treats as no resource. exchange must be non-null,
     * because a String switch calls hashCode on it.
     */
    public int getExchangeIcon() {
        // icon logo
        switch (exchange) {
            case "NYSE":
            case "NSDQ":
                return R.mipmap.jf_icon_tg_square_us;
            case "HKFE":
            case "SEHK":
                return R.mipmap.jf_icon_tg_square_hk;
            case "SZSE":
            case "SSE":
            case "NEEQ":
                return R.mipmap.jf_icon_tg_square_cn;
            case "LSE":
                return R.mipmap.jf_icon_tg_square_uk;
            case "SGX":
                return R.mipmap.jf_icon_tg_square_sg;
            case "TSE":
                return R.mipmap.jf_icon_tg_square_jp;
        }

        return 0;
    }

    public String getHkShares() {
        return hkShares;
    }

    public String getLotSize() {
        return lotSize;
    }

    public String getNameCn() {
        return nameCn;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getNameHk() {
        return nameHk;
    }

    public String getSymbol() {
        return symbol;
    }

    /**
     * Joins symbol and the localised name with one space; a null name prints as "null".
     */
    public String getSymbolWithName(Context context) {
        return symbol + " " + getDisplayName(context);
    }

    /**
     * Checks run in order: "zh-cn" exactly gives nameCn; a tag starting with "en" or "ar" gives
     * nameEn; "zh-hk" exactly gives nameHk; anything else, e.g. "ja" or "zh-CN", falls back to
     * nameEn. Since getLanguage turns a blank setting into "zh-cn", an unset language shows
     * nameCn.
     */
    public String getDisplayName(Context context) {
        String languageName = AppUtils.getLanguage();

        if (languageName.equals("zh-cn")) {
            return nameCn;
        } else if (languageName.startsWith("en")) {
            return nameEn;
        } else if (languageName.startsWith("ar")) {
            return nameEn;
        } else if (languageName.equals("zh-hk")) {
            return nameHk;
        }

        return nameEn;
    }

    public String getTotalShares() {
        return totalShares;
    }

    public List<String> getStockDerivatives() {
        return stockDerivatives;
    }

    public void setBps(String bps) {
        this.bps = bps;
    }

    public void setCirculatingShares(String circulatingShares) {
        this.circulatingShares = circulatingShares;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDividendYield(String dividendYield) {
        this.dividendYield = dividendYield;
    }

    public void setEps(String eps) {
        this.eps = eps;
    }

    public void setEpsTtm(String epsTtm) {
        this.epsTtm = epsTtm;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public void setHkShares(String hkShares) {
        this.hkShares = hkShares;
    }

    public void setLotSize(String lotSize) {
        this.lotSize = lotSize;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public void setNameHk(String nameHk) {
        this.nameHk = nameHk;
    }

    public void setStockDerivatives(List<String> stockDerivatives) {
        this.stockDerivatives = stockDerivatives;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setTotalShares(String totalShares) {
        this.totalShares = totalShares;
    }
}
