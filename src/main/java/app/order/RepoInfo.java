/*
 * Gson model of one repo offer, with private fields bound to JSON keys and exposed through
 * getters. Beyond the plain getters, it builds display text. The SPV name falls back from local to
 * English, the link and minimum match shares show "--" when unset, and repo type codes get Chinese
 * labels under zh-cn or zh-hk. planYearRatio is parsed into a number. getBuyArticle and
 * getBuyArticleTable load the same asset template and pass it through fillTemplate. That method
 * substitutes the bracketed tokens with this object's fields and a share count supplied by the
 * caller.
 */
package app.order;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.ralberio.pandalib.utils.AppUtils;

public class RepoInfo {
    @SerializedName("id")
    private long id;

    @SerializedName("orderCode")
    private String orderCode;

    @SerializedName("spvCode")
    private String spvCode;

    @SerializedName("spvName")
    private String spvName;

    @SerializedName("spvNameEn")
    private String spvNameEn;

    @SerializedName("sponsorName")
    private String sponsorName;

    @SerializedName("subscribeEnd")
    private String subscribeEnd;

    @SerializedName("instrumentId")
    private String instrumentId;

    @SerializedName("instrumentType")
    private String instrumentType;

    @SerializedName("pcfs")
    private String pcfs;

    @SerializedName("repoCreateTime")
    private String repoCreateTime;

    @SerializedName("sellOrder")
    private int sellOrder;

    @SerializedName("region")
    private String region;

    @SerializedName("repoType")
    private String repoType;

    @SerializedName("totalAmount")
    private double totalAmount;

    /**
     * totalShares is an int, while minMatchShares is a double that getMinMatchSharesText
     * truncates.
     */
    @SerializedName("totalShares")
    private int totalShares;

    @SerializedName("minMatchShares")
    private double minMatchShares;

    @SerializedName("price")
    private double price;

    @SerializedName("currency")
    private String currency;

    @SerializedName("interestRate")
    private double interestRate;

    @SerializedName("interestRateBfTax")
    private double interestRateBfTax;

    /**
     * Kept as the raw string; getPlanYearRatio converts it and falls back to 0.0.
     */
    @SerializedName("planYearRatio")
    private String planYearRatio;

    @SerializedName("buyBackRate")
    private double buyBackRate;

    @SerializedName("planFeeRate")
    private double planFeeRate;

    @SerializedName("planFulfillmentDateLength")
    private String planFulfillmentDateLength;

    @SerializedName("delayReportRatio")
    private double delayReportRatio;

    @SerializedName("delaySharingRatio")
    private double delaySharingRatio;

    @SerializedName("backOutRatio")
    private double backOutRatio;

    @SerializedName("detailInfo")
    private String detailInfo;

    @SerializedName("createtime")
    private String createTime;

    @SerializedName("updatetime")
    private String updateTime;

    @SerializedName("link")
    private String link;

    /**
     * Read through isPrivatePlacement(), and a missing key leaves it false.
     */
    @SerializedName("isPrivatePlacement")
    private boolean isPrivatePlacement;

    @SerializedName("placementAccounts")
    private String placementAccounts;

    /**
     * spvCode and currency must be non-null, because String.replace throws
     * NullPointerException on a null replacement. Example: price 2.5 and amount 4 put 4 in
     * [BUY_AMOUNT], and [BUY_TOTAL_PRICE] is formatted from 10.0.
     */
    private String fillTemplate(String tpl, int amount) {
        // Tokens are replaced in this fixed order, each pass scanning the previous result. Since
        // [BUY_PRICE] is not part of [BUY_TOTAL_PRICE], neither pass touches the other's token.
        return tpl
                .replace("[SPV_NAME]", getDisplaySpvName())
                .replace("[SPV_CODE]", spvCode)
                .replace("[BUY_AMOUNT]", String.valueOf(amount))
                .replace("[BUY_PRICE]", AppUtils.formatPriceWithUnit(price, ""))
                .replace("[BUY_TOTAL_PRICE]", AppUtils.formatPriceWithUnit(price * amount, ""))
                .replace("[BUY_CURRENCY]", currency);
    }

    public int getSellOrder() { return sellOrder; }

    public String getSponsorName() { return sponsorName; }

    public String getSpvCode() { return spvCode; }

    /**
     * Same fallback rule as the product name: a non-empty spvName wins, then a non-empty
     * spvNameEn, else "--". fillTemplate puts this value into [SPV_NAME].
     */
    public String getDisplaySpvName() {
        if (spvName != null && !spvName.isEmpty()) {
            return spvName;
        }
        if (spvNameEn != null && !spvNameEn.isEmpty()) {
            return spvNameEn;
        }
        return "--";
    }

    public String getSpvNameEn() {
        return spvNameEn;
    }

    public String getSubscribeEnd() {
        return subscribeEnd;
    }

    /**
     * Reads the asset again on every call and fills the template exactly as read.
     */
    public String getBuyArticle(Context context, int amount) {
        String tableTpl = AppUtils.readAssetText(context, "microcon/spv_repo_buy_article");
        return fillTemplate(tableTpl, amount);
    }

    public String getBuyArticleTable(Context context, int amount) {
        String tableTpl = AppUtils.readAssetText(context, "microcon/spv_repo_buy_article");
        // The four label lines are rewritten only where they appear verbatim. The amount line
        // becomes the header and separator rows, the price line becomes the data row, and the last
        // two lines are blanked. The header uses " |" rather than " : ", so the later replaces do
        // not match it. If the asset lacks these lines, the result equals what getBuyArticle
        // returns.
        tableTpl = tableTpl.replace("Number of Subscription Shares : [BUY_AMOUNT]", "| Number of Subscription Shares | Price per Subscription Share | Aggregate Subscription Amount | Currency |\n| --------- | --------- | --------- | ----- |");
        tableTpl = tableTpl.replace("Price per Subscription Share : [BUY_PRICE]", "| [BUY_AMOUNT] | [BUY_PRICE]| [BUY_TOTAL_PRICE]| [BUY_CURRENCY] |");
        tableTpl = tableTpl.replace("Aggregate Subscription Amount : [BUY_TOTAL_PRICE]", "");
        tableTpl = tableTpl.replace("Currency : [BUY_CURRENCY]", "");
        return fillTemplate(tableTpl, amount);
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public int getTotalShares() {
        return totalShares;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public boolean isPrivatePlacement() {
        return isPrivatePlacement;
    }

    public double getBackOutRatio() {
        return backOutRatio;
    }

    public double getBuyBackRate() {
        return buyBackRate;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCurrency() {
        return currency;
    }

    public double getDelayReportRatio() {
        return delayReportRatio;
    }

    public double getDelaySharingRatio() {
        return delaySharingRatio;
    }

    public String getDetailInfo() {
        return detailInfo;
    }

    public long getId() {
        return id;
    }

    public String getInstrumentId() {
        return instrumentId;
    }

    public String getInstrumentType() {
        return instrumentType;
    }

    public double getInterestRate() {
        return interestRate;
    }

    public double getInterestRateBfTax() {
        return interestRateBfTax;
    }

    public String getLink() {
        // Only null is replaced with "--"; an empty link is returned as it is.
        return link == null ? "--" : link;
    }

    public double getMinMatchShares() {
        return minMatchShares;
    }

    public String getMinMatchSharesText() {
        // Zero is treated as unset and shows "--". Otherwise the fraction is cut off, so 12.7
        // gives 12 plus a Chinese unit suffix that is added in every language.
        if (minMatchShares == 0.0) {
            return "--";
        } else {
            return (int) minMatchShares + " 份";
        }
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getPcfs() {
        return pcfs;
    }

    public String getPlacementAccounts() {
        return placementAccounts;
    }

    public double getPlanFeeRate() {
        return planFeeRate;
    }

    public String getPlanFulfillmentDateLength() {
        return planFulfillmentDateLength;
    }

    public double getPlanYearRatio() {
        // Double.parseDouble throws NullPointerException on null and NumberFormatException on bad
        // text, and both are caught. So "12.5" gives 12.5, while null or "abc" gives 0.0, the same
        // as a real zero.
        try {
            return Double.parseDouble(planYearRatio);
        } catch (Exception e) { }
        return 0.0;
    }

    public double getPrice() {
        return price;
    }

    public String getRegion() {
        return region;
    }

    public String getRepoCreateTime() {
        return repoCreateTime;
    }

    public String getRepoType() {
        return repoType;
    }

    public String getRepoTypeText() {
        // In the two Chinese locales, a null repoType throws NullPointerException from the switch.
        // Other languages return the value, null included. The codes fixed, time, month and ratio
        // get labels, and others pass through.
        if (AppUtils.getLanguage().equals("zh-cn") || AppUtils.getLanguage().equals("zh-hk")) {
            switch (repoType) {
                case "fixed": return "回报倍数";
                case "time": return "固定期限";
                case "month": return "回报利率 (月)";
                case "ratio": return "回报利率 (日)";
                default: return repoType;
            }
        } else {
            return repoType;
        }
    }
}
