/*
 * Gson model of one bond product with its latest quote, keeping most numeric values as the strings
 * the JSON carries. A few getters turn raw fields into display text: remaining term, first
 * available issuer rating, display name, factor, and whole-number buy amounts. The two buy-amount
 * text getters also rewrite their fields, so the matching ...Value methods return different
 * numbers depending on whether the text getter ran first. Three fields without @SerializedName
 * have their own setters and getters for values callers store on the object.
 */
package app.data.bond;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class BondInfo {
    @SerializedName("id")
    private int id;

    @SerializedName("productId")
    private String productId;

    @SerializedName("isin")
    private String isin;

    @SerializedName("nameCN")
    private String nameCN;

    @SerializedName("nameEN")
    private String nameEN;

    @SerializedName("status")
    private int status;

    @SerializedName("issuerMoodyRating")
    private String issuerMoodyRating;

    @SerializedName("issuerSpRating")
    private String issuerSpRating;

    @SerializedName("issuerFitchRating")
    private String issuerFitchRating;

    @SerializedName("issueDate")
    private String issueDate;

    @SerializedName("delistedReason")
    private String delistedReason;

    @SerializedName("currency")
    private String currency;

    @SerializedName("minSellAmount")
    private String minSellAmount;

    @SerializedName("incrSellAmount")
    private String incrSellAmount;

    @SerializedName("factor")
    private String factor;

    @SerializedName("trading_fee")
    private double tradingFee;

    @SerializedName("createtime")
    private String createTime;

    @SerializedName("updatetime")
    private String updateTime;

    @SerializedName("detail_info")
    private String detailInfo;

    @SerializedName("requiredPI")
    private boolean requiredPI;

    @SerializedName("maturityDate")
    private String maturityDate;

    @SerializedName("remainYear")
    private int remainYear;

    @SerializedName("remainDays")
    private int remainDays;

    @SerializedName("realtime_data")
    private BondQuote realtimeData;

    @SerializedName("expired")
    private boolean expired;

    @SerializedName("issuer_type")
    private String issuerType;

    @SerializedName("seq")
    private int seq;

    private double cachedPrice;

    private double cachedYield;

    /**
     * Starts at 0 and keeps that value when the JSON has no matching key, because Gson uses the
     * implicit no-argument constructor, which runs the initializer before fields are filled.
     */
    private int extraFlag = 0;

    /**
     * These "" defaults likewise survive a missing key, which lets getMinBuyAmount and
     * getIncrBuyAmount call split when their key is absent.
     */
    @SerializedName("issuer_rating")
    private String issuerRating = "";

    @SerializedName("issuer")
    private String issuer;

    @SerializedName("minBuyAmount")
    private String minBuyAmount = "";

    @SerializedName("incrBuyAmount")
    private String incrBuyAmount = "";

    /**
     * Quote snapshot nested under realtime_data in both this class and AccountPosition; every
     * price, yield and accrued-interest value is a string and no method here parses one.
     */
    public static class BondQuote {
        @SerializedName("isin")
        private String isin;

        @SerializedName("productId")
        private String productId;

        @SerializedName("asOfDate")
        private String asOfDate;

        @SerializedName("asOfTime")
        private String asOfTime;

        @SerializedName("bidPrice")
        private String bidPrice;

        @SerializedName("askPrice")
        private String askPrice;

        @SerializedName("bidYield")
        private String bidYield;

        @SerializedName("midYield")
        private String midYield;

        @SerializedName("askYield")
        private String askYield;

        @SerializedName("accruedInterest")
        private String accruedInterest;

        /**
         * Defaults to "" when the key is absent, unlike the other quote fields, which stay null.
         */
        @SerializedName("midPrice")
        private String midPrice = "";

        public String getAccruedInterest() {
            return this.accruedInterest;
        }

        public String getAsOfDate() {
            return this.asOfDate;
        }

        public String getAsOfTime() {
            return this.asOfTime;
        }

        public String getAskPrice() {
            return this.askPrice;
        }

        public String getAskYield() {
            return this.askYield;
        }

        public String getBidPrice() {
            return this.bidPrice;
        }

        public String getBidYield() {
            return this.bidYield;
        }

        public String getIsin() {
            return this.isin;
        }

        public String getMidPrice() {
            return this.midPrice;
        }

        public String getMidYield() {
            return this.midYield;
        }

        public String getMidYieldText() {
            // Returns "--" only when midYield is null. Otherwise midYield "3.25" gives "+3.25%".
            return this.midYield == null ? "--" : String.format("+%s%%", this.midYield);
        }

        public String getProductId() {
            return this.productId;
        }

        public void setAccruedInterest(String accruedInterest) {
            this.accruedInterest = accruedInterest;
        }

        public void setAsOfDate(String asOfDate) {
            this.asOfDate = asOfDate;
        }

        public void setAsOfTime(String asOfTime) {
            this.asOfTime = asOfTime;
        }

        public void setAskPrice(String askPrice) {
            this.askPrice = askPrice;
        }

        public void setAskYield(String askYield) {
            this.askYield = askYield;
        }

        public void setBidPrice(String bidPrice) {
            this.bidPrice = bidPrice;
        }

        public void setBidYield(String bidYield) {
            this.bidYield = bidYield;
        }

        public void setIsin(String isin) {
            this.isin = isin;
        }

        public void setMidPrice(String midPrice) {
            this.midPrice = midPrice;
        }

        public void setMidYield(String midYield) {
            this.midYield = midYield;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }
    }

    public int getExtraFlag() {
        return this.extraFlag;
    }

    public String getProductId() {
        return this.productId;
    }

    public BondQuote getRealtimeData() {
        return this.realtimeData;
    }

    public int getRemainDays() {
        return this.remainDays;
    }

    /**
     * Chooses by remainYear first, then by the sign of remainDays: 2 and 30 give "2Y+30D", 1 and 0
     * give "1Y+0D", 0 and 45 give "45D", 0 and -3 give "0D", and 0 and 0 give "--". A positive
     * year count shows the day part whatever its value.
     */
    public String getRemainText() {
        if (this.remainYear > 0) {
            return this.remainYear + "Y+" + this.remainDays + "D";
        } else if (this.remainDays > 0) {
            return this.remainDays + "D";
        } else if (this.remainDays < 0) {
            return "0D";
        } else {
            return "--";
        }
    }

    public int getRemainYears() {
        return this.remainYear;
    }

    public int getSeq() {
        return this.seq;
    }

    public int getStatus() {
        return this.status;
    }

    public double getTradingFee() {
        return this.tradingFee;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public boolean isExpired() {
        return this.expired;
    }

    public boolean isRequiredPI() {
        return this.requiredPI;
    }

    /**
     * setCachedYield and setCachedPrice only store the given double; no method in this class
     * computes one from realtimeData.
     */
    public void setCachedYield(double value) {
        this.cachedYield = value;
    }

    public void setCachedPrice(double value) {
        this.cachedPrice = value;
    }

    public void setExtraFlag(int flag) {
        this.extraFlag = flag;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public String getCurrency() {
        return this.currency;
    }

    public double getCachedYield() {
        return this.cachedYield;
    }

    public String getDelistedReason() {
        return this.delistedReason;
    }

    public String getDetailInfo() {
        return this.detailInfo;
    }

    /**
     * An empty factor reads as "1"; any other string is returned unchanged.
     */
    public String getFactor() {
        return this.factor.isEmpty() ? "1" : this.factor;
    }

    public int getId() {
        return this.id;
    }

    // Drops the fractional part and keeps it stored that way.
    public String getIncrBuyAmount() {
        // Splitting on a literal dot keeps the text before the first one: "500.00" becomes "500",
        // "500" stays "500", and the default "" stays "".
        String str = this.incrBuyAmount.split("\\.")[0];
        this.incrBuyAmount = str;
        return str;
    }

    /**
     * Parses the field as it stands at call time: "500.50" gives 500.5, but once getIncrBuyAmount
     * has run the field holds "500" and this gives 500.0. The text must be numeric, so the ""
     * default makes parseDouble throw NumberFormatException.
     */
    public double getIncrBuyAmountValue() {
        return Double.parseDouble(this.incrBuyAmount);
    }

    public String getIncrSellAmount() {
        return this.incrSellAmount;
    }

    public String getIsin() {
        return this.isin;
    }

    public String getIssueDate() {
        return this.issueDate;
    }

    public String getIssuer() {
        return this.issuer;
    }

    public String getIssuerFitchRating() {
        return this.issuerFitchRating;
    }

    public String getIssuerMoodyRating() {
        return this.issuerMoodyRating;
    }

    /**
     * Returns the first of issuerMoodyRating, issuerFitchRating and issuerSpRating that
     * TextUtils.isEmpty finds neither null nor empty, and "--" when none qualifies.
     */
    public String getBestRating() {
        if (!TextUtils.isEmpty(this.issuerMoodyRating)) {
            return this.issuerMoodyRating;
        }
        if (!TextUtils.isEmpty(this.issuerFitchRating)) {
            return this.issuerFitchRating;
        }
        if (!TextUtils.isEmpty(this.issuerSpRating)) {
            return this.issuerSpRating;
        }
        return "--";
    }

    public String getIssuerSpRating() {
        return this.issuerSpRating;
    }

    public String getIssuerType() {
        return this.issuerType;
    }

    public String getMaturityDate() {
        return this.maturityDate;
    }

    // Drops the fractional part and keeps it stored that way.
    public String getMinBuyAmount() {
        // Same truncation as getIncrBuyAmount: "10000.0" is stored back and returned as "10000".
        String str = this.minBuyAmount.split("\\.")[0];
        this.minBuyAmount = str;
        return str;
    }

    /**
     * As with getIncrBuyAmountValue, the result depends on whether getMinBuyAmount has already cut
     * off the fraction.
     */
    public double getMinBuyAmountValue() {
        return Double.parseDouble(this.minBuyAmount);
    }

    public String getMinSellAmount() {
        return this.minSellAmount;
    }

    public String getNameCN() {
        return this.nameCN;
    }

    public String getNameEN() {
        return this.nameEN;
    }

    /**
     * nameEN wins whenever it is non-empty and only "" falls back to nameCN, so nameEN must not be
     * null here.
     */
    public String getDisplayName() {
        String str = this.nameEN;
        return !str.isEmpty() ? str : this.nameCN;
    }

    public double getCachedPrice() {
        return this.cachedPrice;
    }
}
