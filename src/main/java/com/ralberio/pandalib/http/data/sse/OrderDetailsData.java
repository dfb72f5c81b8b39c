/*
 * Detailed view of a single order as Gson reads it from JSON: identity, side, type, prices,
 * quantities, timing, trigger and trailing settings, fee deductions and a TradeRecord history.
 * Most getters return the raw strings. The Text getters map codes to display labels through
 * LocalizedStrings, the AsDouble getters turn optional numeric strings into doubles with 0 for
 * missing values, and getMarket derives the market from the symbol suffix. toOrderInfo copies a
 * subset of the fields into the lighter OrderInfo, the type that OrderListData holds.
 */
package com.ralberio.pandalib.http.data.sse;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import app.login.LocalizedStrings;
import app.model2.TradeRecord;

public class OrderDetailsData {

    @SerializedName("currency")
    private String currency;

    @SerializedName("deductions_amount")
    private String deductionsAmount;

    @SerializedName("deductions_currency")
    private String deductionsCurrency;

    @SerializedName("deductions_status")
    private String deductionsStatus;

    @SerializedName("executed_price")
    private String executedPrice;

    @SerializedName("executed_quantity")
    private String executedQuantity;

    @SerializedName("expire_date")
    private String expireDate;

    @SerializedName("free_amount")
    private String freeAmount;

    @SerializedName("free_currency")
    private String freeCurrency;

    @SerializedName("free_status")
    private String freeStatus;

    @SerializedName("last_done")
    private String lastDone;

    /**
     * Read as an int, so an absent key gives 0; toOrderInfo turns it into text.
     */
    @SerializedName("limit_depth_level")
    private int limitDepthLevel;

    @SerializedName("limit_offset")
    private String limitOffset;

    @SerializedName("msg")
    private String msg;

    @SerializedName("order_id")
    private String orderId;

    @SerializedName("order_type")
    private String orderType;

    @SerializedName("outside_rth")
    private String outsideRth;

    @SerializedName("platform_deducted_amount")
    private String platformDeductedAmount;

    @SerializedName("platform_deducted_currency")
    private String platformDeductedCurrency;

    @SerializedName("platform_deducted_status")
    private String platformDeductedStatus;

    @SerializedName("price")
    private String price;

    @SerializedName("quantity")
    private String quantity;

    @SerializedName("remark")
    private String remark;

    @SerializedName("side")
    private String side;

    @SerializedName("status")
    private String status;

    @SerializedName("stock_name")
    private String stockName;

    @SerializedName("submitted_at")
    private String submittedAt;

    @SerializedName("symbol")
    private String symbol;

    @SerializedName("tag")
    private String tag;

    @SerializedName("time_in_force")
    private String timeInForce;

    @SerializedName("trailing_amount")
    private String trailingAmount;

    @SerializedName("trailing_percent")
    private String trailingPercent;

    @SerializedName("trigger_at")
    private String triggerAt;

    @SerializedName("trigger_price")
    private String triggerPrice;

    @SerializedName("trigger_status")
    private String triggerStatus;

    @SerializedName("updated_at")
    private String updatedAt;

    /**
     * Null when the JSON has no history key, and toOrderInfo does not copy it.
     */
    @SerializedName("history")
    private TradeRecord[] history;

    /**
     * These four start as an empty string, so a key missing from the JSON leaves "" instead of
     * null; the AsDouble getters also accept null.
     */
    @SerializedName("monitor_price")
    private String monitorPrice = "";

    @SerializedName("tracking_value")
    private String trackingValue = "";

    @SerializedName("tracking_type")
    private String trackingType = "";

    @SerializedName("price_offset")
    private String priceOffset = "";

    public String getPriceOffset() {
        return priceOffset;
    }

    /**
     * Null, blank text and the literal string "None" all give 0. Anything else goes to
     * Double.parseDouble, so "1.5" gives 1.5, while non-numeric text such as "n/a" throws
     * NumberFormatException.
     */
    public double getPriceOffsetAsDouble() {
        if (priceOffset == null || priceOffset.isBlank() || priceOffset.equals("None")) {
            return 0;
        }
        return Double.parseDouble(priceOffset);
    }

    public String getQuantity() {
        return quantity;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Matches side exactly and case-sensitively: "Buy" and "Sell" map to localized labels and any
     * other value gives "". A null side makes the string switch throw NullPointerException.
     */
    public String getSideText(Context context) {
        return switch (side) {
            case "Buy" -> LocalizedStrings.getInstance().getString("jf_string_buy");  //jf_string_buy
            case "Sell" -> LocalizedStrings.getInstance().getString("jf_string_sell");
            default -> "";
        };
    }

    public String getSide() {
        return side;
    }

    public String getStatus() {
        return status;
    }

    /**
     * 获取订单状态显示文本
     */
    public String getStatusText(Context context) {
        // Any exception thrown while looking up or describing the status code is caught and turned
        // into "", so this method never fails.
        try {
            OrderStatus orderStatus = OrderStatus.fromCode(status);
            return orderStatus.getDescription();
        } catch (Exception e) {
            return "";
        }
    }

    public String getStockName() {
        return stockName;
    }

    public String getSubmittedAt() {
        return submittedAt;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getTag() {
        return tag;
    }

    public String getTimeInForce() {
        return timeInForce;
    }

    /**
     * Maps "Day", "GTC" and "GTD" to localized labels and every other value to ""; as in
     * getSideText, a null timeInForce throws NullPointerException from the switch.
     */
    public String getTimeInForceText(Context context) {
        return switch (timeInForce) {
            case "Day" ->
                    LocalizedStrings.getInstance().getString("jf_string_order_time_force_type_day");
            case "GTC" ->
                    LocalizedStrings.getInstance().getString("jf_string_order_time_force_type_gtc");
            case "GTD" ->
                    LocalizedStrings.getInstance().getString("jf_string_order_time_force_type_gtd"); //jf_string_order_time_force_type_gtd
            default -> "";
        };
    }

    public String getTrackingType() {
        return trackingType;
    }

    public String getTrackingValue() {
        return trackingValue;
    }

    /**
     * Follows the same rule as the other AsDouble getters: null, blank or "None" give 0, and other
     * text is parsed.
     */
    public double getTrackingValueAsDouble() {
        if (trackingValue == null || trackingValue.isBlank() || trackingValue.equals("None")) {
            return 0;
        }
        return Double.parseDouble(trackingValue);
    }

    public String getTrailingAmount() {
        return trailingAmount;
    }

    public String getTrailingPercent() {
        return trailingPercent;
    }

    public String getTriggerAt() {
        return triggerAt;
    }

    public String getTriggerPrice() {
        return triggerPrice;
    }

    public String getTriggerStatus() {
        return triggerStatus;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }


    public String getCurrency() {
        return currency;
    }

    public String getDeductionsAmount() {
        return deductionsAmount;
    }

    public String getDeductionsCurrency() {
        return deductionsCurrency;
    }

    public String getDeductionsStatus() {
        return deductionsStatus;
    }

    public String getExecutedPrice() {
        return executedPrice;
    }

    public String getExecutedQuantity() {
        return executedQuantity;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getFreeAmount() {
        return freeAmount;
    }

    public String getFreeCurrency() {
        return freeCurrency;
    }

    public String getFreeStatus() {
        return freeStatus;
    }


    public TradeRecord[] getHistory() {
        return history;
    }

    public String getLastDone() {
        return lastDone;
    }

    public int getLimitDepthLevel() {
        return limitDepthLevel;
    }

    public String getLimitOffset() {
        return limitOffset;
    }

    /**
     * 获取市场代码
     * 从 symbol 字段中提取市场信息
     * 例如: "00700.HK" -> "HK", "AAPL.US" -> "US"
     *
     * @return 市场代码（HK 或 US），如果无法识别则返回空字符串
     */
    public String getMarket() {
        if (symbol == null) {
            return "";
        }

        String upperSymbol = symbol.toUpperCase();
        if (upperSymbol.endsWith(".HK")) {
            return "HK";
        }
        if (upperSymbol.endsWith(".US")) {
            return "US";
        }

        return "";
    }

    public String getMonitorPrice() {
        return monitorPrice;
    }

    /**
     * Null, blank or "None" give 0; other text is parsed and may throw NumberFormatException.
     */
    public double getMonitorPriceAsDouble() {
        if (monitorPrice == null || monitorPrice.isBlank() || monitorPrice.equals("None")) {
            return 0;
        }
        return Double.parseDouble(monitorPrice);
    }

    public String getMsg() {
        return msg;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderType() {
        return orderType;
    }

    /**
     * Maps each order type code to a localized label. LIT and MIT share a conditional label whose
     * wording depends on side. "Buy" picks the buy text, and any other side picks the sell text,
     * including null, because equals is called on the literal. For example, MIT with side "Sell"
     * gives jf_string_order_type_conditional_sell. Unknown codes give "", and a null orderType
     * throws NullPointerException.
     */
    public String getOrderTypeText(Context context) {
        return switch (orderType) {
            case "ELO" ->
                    LocalizedStrings.getInstance().getString("jf_string_order_type_enhanced_limit"); //jf_string_order_type_enhanced_limit
            case "LO" ->
                    LocalizedStrings.getInstance().getString("jf_string_order_type_limit"); //jf_string_order_type_limit
            case "AO" ->
                    LocalizedStrings.getInstance().getString("jf_string_order_type_auction_market"); //jf_string_order_type_auction_market
            case "ALO" ->
                    LocalizedStrings.getInstance().getString("jf_string_order_type_auction_limit"); //jf_string_order_type_auction_limit
            case "LIT", "MIT" -> {
                if ("Buy".equals(side)) {//jf_string_order_type_conditional_buy
                    yield LocalizedStrings.getInstance().getString("jf_string_order_type_conditional_buy");
                } else {
                    yield LocalizedStrings.getInstance().getString("jf_string_order_type_conditional_sell");
                }
            }
            case "MO" ->
                    LocalizedStrings.getInstance().getString("jf_string_order_type_shijia"); //jf_string_order_type_shijia

            default -> "";
        };
    }

    public String getOutsideRth() {
        return outsideRth;
    }

    public String getPlatformDeductedAmount() {
        return platformDeductedAmount;
    }

    public String getPlatformDeductedCurrency() {
        return platformDeductedCurrency;
    }

    public String getPlatformDeductedStatus() {
        return platformDeductedStatus;
    }

    public String getPrice() {
        return price;
    }


    /**
     * 将 OrderDetailsData 转换为 OrderInfo
     */
    public OrderInfo toOrderInfo() {
        // Builds a new OrderInfo and copies 26 fields into it through its setters. updatedAt is
        // not copied, so the result's getUpdatedAt returns null. The deduction, free,
        // platform-deducted, history, monitor, tracking and price-offset values have no
        // counterpart in OrderInfo and are dropped.
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCurrency(currency);
        orderInfo.setExecutedPrice(executedPrice);
        orderInfo.setExecutedQuantity(executedQuantity);
        orderInfo.setExpireDate(expireDate);
        orderInfo.setLastDone(lastDone);
        // Concatenating with "" turns the int into its decimal text, so an absent key, read as 0,
        // becomes "0" rather than null.
        orderInfo.setLimitDepthLevel("" + limitDepthLevel);
        orderInfo.setLimitOffset(limitOffset);
        orderInfo.setMsg(msg);
        orderInfo.setOrderId(orderId);
        orderInfo.setOrderType(orderType);
        orderInfo.setOutsideRth(outsideRth);
        orderInfo.setPrice(price);
        orderInfo.setQuantity(quantity);
        orderInfo.setRemark(remark);
        orderInfo.setSide(side);
        orderInfo.setStatus(status);
        orderInfo.setStockName(stockName);
        orderInfo.setSubmittedAt(submittedAt);
        orderInfo.setSymbol(symbol);
        orderInfo.setTag(tag);
        orderInfo.setTimeInForce(timeInForce);
        orderInfo.setTrailingAmount(trailingAmount);
        orderInfo.setTrailingPercent(trailingPercent);
        orderInfo.setTriggerAt(triggerAt);
        orderInfo.setTriggerPrice(triggerPrice);
        orderInfo.setTriggerStatus(triggerStatus);
        return orderInfo;
    }
}
