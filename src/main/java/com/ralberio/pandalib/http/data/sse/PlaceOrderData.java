/*
 * Describes one order as strings that Gson reads from snake_case JSON keys, plus a few local
 * fields with no key mapping. Getters expose the raw strings. The numeric getters parse those
 * strings and treat blank or "None" as zero, and the label getters turn codes into localized text
 * through LocalizedStrings. getMarket derives the market from the symbol suffix, and
 * getTimeInForceLabel relies on it to choose a date template for GTD orders.
 */
package com.ralberio.pandalib.http.data.sse;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import app.login.LocalizedStrings;

public class PlaceOrderData {
    @SerializedName("account_no")
    private String accountNo;
    @SerializedName("symbol")
    private String symbol;
    @SerializedName("side")
    private String side;
    @SerializedName("order_type")
    private String orderType;
    @SerializedName("price")
    private String price;
    @SerializedName("time_in_force")
    private String timeInForce;
    @SerializedName("quantity")
    private String quantity;
    @SerializedName("expire_date")
    private String expireDate;

    @SerializedName("trigger_price")
    private String triggerPrice;
    @SerializedName("trigger_status")
    private String triggerStatus;
    @SerializedName("trigger_at")
    private String triggerAt;
    @SerializedName("tracking_value")
    private String trackingValue;
    @SerializedName("tracking_type")
    private String trackingType;
    @SerializedName("price_offset")
    private String priceOffset;
    @SerializedName("limit_offset")
    private String limitOffset;

    /**
     * These five fields carry no SerializedName, so Gson maps them under their Java field names.
     */
    private boolean enabled;
    private String referenceId;
    private String requestId;
    private String memo;
    private long createdAt;

    /**
     * Starts the text fields as empty strings so the label switches and string checks see ""
     * rather than null, and sets enabled to true; requestId and limitOffset stay null until set.
     */
    public PlaceOrderData() {
        this.accountNo = "";
        this.symbol = "";
        this.side = "";
        this.orderType = "";
        this.price = "";
        this.timeInForce = "";
        this.quantity = "";

        this.expireDate = "";
        this.triggerPrice = "";
        this.triggerStatus = "";
        this.triggerAt = "";
        this.trackingValue = "";
        this.trackingType = "";
        this.priceOffset = "";
        this.enabled = true;
        this.memo = "";
        this.createdAt = 0;
        this.referenceId = "";
    }

    /**
     * Stores the caller's core order values as given, null included, blanks the trigger, tracking
     * and expiry fields, and leaves createdAt at 0.
     */
    public PlaceOrderData(String accountNo, String symbol, String side, String orderType, String price, String timeInForce,
                       String quantity, boolean enabled, String memo,
                       String referenceId, String requestId) {
        this.expireDate = "";
        this.triggerPrice = "";
        this.triggerStatus = "";
        this.triggerAt = "";
        this.trackingValue = "";
        this.trackingType = "";
        this.priceOffset = "";
        this.createdAt = 0;
        this.accountNo = accountNo;
        this.symbol = symbol;
        this.side = side;
        this.orderType = orderType;
        this.price = price;
        this.timeInForce = timeInForce;
        this.quantity = quantity;
        this.enabled = enabled;
        this.memo = memo;
        this.referenceId = referenceId;
        this.requestId = requestId;
    }


    public boolean getEnabled() {
        return enabled;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setLimitOffset(String limitOffset) {
        this.limitOffset = limitOffset;
    }

    public void setPriceOffset(String priceOffset) {
        this.priceOffset = priceOffset;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setTimeInForce(String timeInForce) {
        this.timeInForce = timeInForce;
    }

    public void setTrackingType(String trackingType) {
        this.trackingType = trackingType;
    }

    public void setTrackingValue(String trackingValue) {
        this.trackingValue = trackingValue;
    }

    public void setTriggerPrice(String triggerPrice) {
        this.triggerPrice = triggerPrice;
    }

    public void setTriggerStatus(String triggerStatus) {
        this.triggerStatus = triggerStatus;
    }


    public String getAccountNo() {
        return accountNo;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getExpireDate() {
        return expireDate;
    }

    /**
     * Checks the suffix after upper-casing, so "700.hk" gives "HK" and "AAPL.US" gives "US";
     * "AAPL" or a null symbol gives "".
     */
    public String getMarket() {
        if (symbol != null) {
            String upperSymbol = symbol.toUpperCase();
            if (upperSymbol.endsWith(".HK")) {
                return "HK";
            }
            if (upperSymbol.endsWith(".US")) {
                return "US";
            }
        }
        return "";
    }

    public String getMemo() {
        return memo;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getOrderTypeLabel(Context context) {
        // Switching on a String throws NullPointerException when orderType is null, and unknown
        // codes fall to the default, which returns "".
        switch (orderType) {
            case "LO":
                return LocalizedStrings.getInstance().getString("jf_string_order_type_xianjia");
            case "ELO":
                return LocalizedStrings.getInstance().getString("jf_string_order_type_enhanced_limit");
            case "MO":
                return LocalizedStrings.getInstance().getString("jf_string_order_type_shijia");
            case "AO":
                return LocalizedStrings.getInstance().getString("jf_string_order_type_auction_market");
            case "ALO":
                return LocalizedStrings.getInstance().getString("jf_string_order_type_auction_limit");
            // Both conditional types share one label pair chosen by side: only exactly "Buy" picks
            // the buy label, so "Sell", "" or null all get the sell label.
            case "MIT":
            case "LIT":
                if("Buy".equals(side)) {
                    return LocalizedStrings.getInstance().getString("jf_string_order_type_conditional_buy");
                } else {
                    return LocalizedStrings.getInstance().getString("jf_string_order_type_conditional_sell");
                }
            default:
                return "";
        }
    }

    public String getPrice() {
        return price;
    }

    public double getPriceValue() {
        // Blank text or the literal "None" counts as zero, so "None" gives 0 and "12.5" gives
        // 12.5. Other non-numeric text throws NumberFormatException, and price must be non-null
        // here.
        if (price.isBlank() || price.equals("None")) {
            return 0;
        }
        return Double.parseDouble(price);
    }

    public String getPriceOffset() {
        return priceOffset;
    }

    public double getPriceOffsetValue() {
        // Unlike getPriceValue, a null offset is also read as zero; otherwise the same blank and
        // "None" rules apply.
        if (priceOffset == null || priceOffset.isBlank() || priceOffset.equals("None")) {
            return 0;
        }
        return Double.parseDouble(priceOffset);
    }

    public long getQuantityValue() {
        // Parses the text as a double and truncates toward zero, so "100.9" gives 100 and "-1.5"
        // gives -1. An empty quantity, as the no-argument constructor leaves it, throws
        // NumberFormatException.
        return (long) Double.parseDouble(quantity);
    }

    public String getSide() {
        return side;
    }

    public String getSideLabel(Context context) {
        // Only the exact codes "Sell" and "Buy" get localized labels; any other side gives "", and
        // a null side throws.
        switch (side) {
            case "Sell":
                return LocalizedStrings.getInstance().getString("jf_string_sell");
            case "Buy":
                return LocalizedStrings.getInstance().getString("jf_string_buy");
            default:
                return "";
        }
    }

    public String getSymbol() {
        return symbol;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getTimeInForce() {
        return timeInForce;
    }

    public String getTimeInForceLabel(Context context) {
        switch (timeInForce) {
            case "Day":
                return LocalizedStrings.getInstance().getString("jf_string_order_time_force_type_day");
            case "GTC":
                return LocalizedStrings.getInstance().getString("jf_string_order_time_force_type_gtc");
            case "GTD":
                // Without an expiry date, a GTD order falls back to the plain GTD label. With a
                // date, the date is formatted into a market-specific template: the _us template
                // when getMarket returns "US", and the other template for HK or an unknown market.
                if(expireDate == null || expireDate.isEmpty()) {
                    return LocalizedStrings.getInstance().getString("jf_string_order_time_force_type_gtd");
                } else {
                    if("US".equals(getMarket())) {
                        return String.format(LocalizedStrings.getInstance().getString("jf_string_expire_type_gtd_display_us"), expireDate);
                    } else {
                        return String.format(LocalizedStrings.getInstance().getString("jf_string_expire_type_gtd_display"), expireDate);
                    }
                }
            default:
                return "";
        }
    }

    public String getTrackingType() {
        return trackingType;
    }

    @Override
    public String toString() {
        // Prints only the seven core order fields, leaving out the trigger, tracking, expiry and
        // local fields.
        return "APIPlaceOrderData{" +
                "accountNo='" + accountNo + '\'' +
                ", symbol='" + symbol + '\'' +
                ", side='" + side + '\'' +
                ", orderType='" + orderType + '\'' +
                ", price='" + price + '\'' +
                ", timeInForce='" + timeInForce + '\'' +
                ", quantity='" + quantity + '\'' +
                '}';
    }

    public String getTrackingValue() {
        return trackingValue;
    }

    public double getTrackingValueNumber() {
        // Uses the same rule as getPriceOffsetValue: null, blank or "None" gives 0, and anything
        // else is parsed as a double.
        if (trackingValue == null || trackingValue.isBlank() || trackingValue.equals("None")) {
            return 0;
        }
        return Double.parseDouble(trackingValue);
    }

    public String getTriggerPrice() {
        return triggerPrice;
    }

    public double getTriggerPriceValue() {
        if (triggerPrice == null || triggerPrice.isBlank() || triggerPrice.equals("None")) {
            return 0;
        }
        return Double.parseDouble(triggerPrice);
    }

    public String getTriggerStatus() {
        return triggerStatus;
    }

    public String getTriggerStatusLabel() {
        // The three listed statuses always yield the first fixed label. Any other status yields
        // the second label only when triggerStatus is non-null and triggerAt holds something other
        // than "" or "0"; every remaining case gives "".
        if ("ACTIVE".equals(triggerStatus) || "DEACTIVE".equals(triggerStatus) || "NOT USED".equals(triggerStatus)) {
            return "未触发";
        } else {
            if (triggerStatus != null && triggerAt != null && !triggerAt.isEmpty() && !triggerAt.equals("0")) {
                return "已触发";
            }
            return "";
        }
    }

}
