/*
 * Gson model of one product as the server sends it, with each JSON key bound to a public field by
 * SerializedName. Most getters return their field unchanged, and a few build display text instead.
 * The text getters check AppUtils.getLanguage() for zh-cn or zh-hk and map known codes to Chinese
 * labels, returning the raw code otherwise. They show "--" when the data they need is missing.
 * getProductName prefers the local name and falls back to the English one.
 */
package app.order;

import com.google.gson.annotations.SerializedName;
import com.ralberio.pandalib.utils.AppUtils;

public class ProductDetail {
    /**
     * The JSON key id is read into productId, which getId returns. Because the field is a
     * primitive long, a missing key leaves it at 0.
     */
    @SerializedName("id")
    public long productId;

    @SerializedName("instrumentType")
    public String instrumentType;

    @SerializedName("productCode")
    public String productCode;

    @SerializedName("productName")
    public String productName;

    @SerializedName("productNameEn")
    public String productNameEn;

    @SerializedName("issueDate")
    public String issueDate;

    @SerializedName("currency")
    public String currency;

    @SerializedName("dataDate")
    public String dataDate;

    /**
     * Numeric fields are primitives, so an absent or JSON-null value leaves 0 or 0.0, which cannot
     * be told apart from a real zero.
     */
    @SerializedName("price")
    public double price;

    @SerializedName("rvalueAvg")
    public double rvalueAvg;

    @SerializedName("creditScore")
    public double creditScore;

    @SerializedName("frequencyUnit")
    public String frequencyUnit;

    /**
     * Stored as text, but getFrequencyText parses it as an integer.
     */
    @SerializedName("frequencyIndex")
    public String frequencyIndex;

    @SerializedName("sharePaymentMethod")
    public String sharePaymentMethod;

    @SerializedName("marketValue")
    public double marketValue;

    @SerializedName("latestRevDate")
    public String latestRevDate;

    @SerializedName("companyNameCn")
    public String companyNameCn;

    @SerializedName("companyNameEn")
    public String companyNameEn;

    @SerializedName("sector")
    public String sector;

    @SerializedName("regionType")
    public int regionType;

    /**
     * The JSON key is spelled bussinessIntroduction. The Java field name can be changed freely,
     * but the key string must match what the server sends.
     */
    @SerializedName("bussinessIntroduction")
    public String businessIntroduction;

    @SerializedName("sponsorNameCn")
    public String sponsorNameCn;

    @SerializedName("sponsorName")
    public String sponsorName;

    /**
     * Bound to the snake_case key seq_num, while most keys here are camelCase.
     */
    @SerializedName("seq_num")
    public int seqNum;

    @SerializedName("detailInfo")
    public String detailInfo;

    @SerializedName("createtime")
    public String createTime;

    @SerializedName("updatetime")
    public String updateTime;

    @SerializedName("link")
    public String link;

    @SerializedName("mainRelation")
    public int mainRelation;

    @SerializedName("status")
    public int status;

    @SerializedName("totalShares")
    public double totalShares;

    @SerializedName("sponsorHoldShares")
    public double sponsorHoldShares;

    @SerializedName("investorHoldShares")
    public double investorHoldShares;

    public int getSeqNum() { return seqNum; }

    /**
     * Returns "--" for null. Under zh-cn or zh-hk, AUTO and MANUAL get Chinese labels and other
     * codes pass through. Any other language returns the code unchanged. Matching is
     * case-sensitive, so auto is returned as auto.
     */
    public String getSharePaymentMethodText() {
        if (sharePaymentMethod == null) return "--";

        if (AppUtils.getLanguage().equals("zh-cn") || AppUtils.getLanguage().equals("zh-hk")) {
           switch (sharePaymentMethod) {
               case "AUTO": return "自动代扣";
               case "MANUAL": return "手动转账";
               default: return sharePaymentMethod;
           }
        } else {
            return sharePaymentMethod;
        }
    }

    public double getSponsorHoldShares() {
        return sponsorHoldShares;
    }

    public String getSponsorName() {
        return sponsorName;
    }

    public String getSponsorNameCn() {
        return sponsorNameCn;
    }

    public int getStatus() {
        return status;
    }

    public double getTotalShares() {
        return totalShares;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getBusinessIntroduction() {
        return businessIntroduction;
    }

    public String getCompanyNameCn() {
        return companyNameCn;
    }

    public String getCompanyNameEn() {
        return companyNameEn;
    }

    public String getCreateTime() {
        return createTime;
    }

    public double getCreditScore() {
        return creditScore;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDataDate() {
        return dataDate;
    }

    public String getDetailInfo() {
        return detailInfo;
    }

    /**
     * parseInt runs before the unit is checked, so even DAY needs an integer index, or
     * NumberFormatException is thrown. A null frequencyUnit shows "--", like a null index.
     * Example: WEEK with index "3" gives "Day 3 of each week" in English. An
     * unknown unit returns the index, not the unit.
     */
    public String getFrequencyText() {
        if (frequencyIndex == null || frequencyUnit == null) return "--";
        int freq = Integer.parseInt(frequencyIndex);
        if (AppUtils.getLanguage().equals("zh-cn") || AppUtils.getLanguage().equals("zh-hk")) {
            switch (frequencyUnit) {
                // DAY yields the placeholder "--" in both languages, the same text shown for
                // missing data.
                case "DAY": return "--";
                case "WEEK": return "每周第 " + freq + " 天";
                case "MONTH": return "每月 " + freq + " 日";
                default: return frequencyIndex;
            }
        } else {
            switch (frequencyUnit) {
                case "DAY": return "--";
                case "WEEK": return "Day " + freq + " of each week";
                case "MONTH": return "Day " + freq + " of each month";
                default: return frequencyIndex;
            }
        }
    }

    public String getFrequencyUnit() {
        return frequencyUnit;
    }

    /**
     * Null gives "--". Only the two Chinese locales translate DAY, WEEK and MONTH. Other languages
     * and unknown units get the raw unit, so MONTH in English stays MONTH.
     */
    public String getFrequencyUnitText() {
        if (frequencyUnit == null) return "--";
        if (AppUtils.getLanguage().equals("zh-cn") || AppUtils.getLanguage().equals("zh-hk")) {
            switch (frequencyUnit) {
                case "DAY": return "每天";
                case "WEEK": return "每周";
                case "MONTH": return "每月";
                default: return frequencyUnit;
            }
        } else {
            return frequencyUnit;
        }
    }

    public long getId() {
        return productId;
    }

    public String getInstrumentType() {
        return instrumentType;
    }

    public double getInvestorHoldShares() {
        return investorHoldShares;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getLatestRevDate() {
        return latestRevDate;
    }

    public String getLink() {
        return link;
    }

    public int getMainRelation() {
        return mainRelation;
    }

    public double getMarketValue() {
        return marketValue;
    }

    public double getPrice() {
        return price;
    }

    public String getProductCode() {
        return productCode;
    }

    /**
     * Falls back from productName to productNameEn, treating an empty string like null. For
     * example, "" and "Fund A" give "Fund A", and two empty names give "--". Unlike the text
     * getters above, this choice ignores the app language.
     */
    public String getProductName() {
        if (this.productName != null && !this.productName.isEmpty()) {
            return this.productName;
        } else if (this.productNameEn != null && !this.productNameEn.isEmpty()) {
            return this.productNameEn;
        }

        return "--";
    }

    public String getProductNameEn() {
        return productNameEn;
    }

    public int getRegionType() {
        return regionType;
    }

    public double getRvalueAvg() {
        return rvalueAvg;
    }

    public String getSector() {
        return sector;
    }
}
