/*
 * Summary of one order as held in order lists, filled either by Gson from JSON or by
 * OrderDetailsData.toOrderInfo through the setters. getSideText and getStatusText give display
 * text, and isFilled and isFinalState classify the status code against OrderStatus constants.
 * Every field has a setter, so the object is mutable, and it does not check the values stored.
 */
package com.ralberio.pandalib.http.data.sse;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import app.login.LocalizedStrings;

public class OrderInfo {

    /**
     * Every field here is a String, so prices, quantities and times stay exactly as received, and
     * callers must parse them themselves.
     */
    @SerializedName("currency")
    private String currency;

    @SerializedName("executed_price")
    private String executedPrice;

    @SerializedName("executed_quantity")
    private String executedQuantity;

    @SerializedName("last_done")
    private String lastDone;

    /**
     * Text here, unlike the int in OrderDetailsData; toOrderInfo fills it with that int's decimal
     * text, such as "0".
     */
    @SerializedName("limit_depth_level")
    private String limitDepthLevel;

    @SerializedName("limit_offset")
    private String limitOffset;

    @SerializedName("msg")
    private String msg;

    @SerializedName("order_id")
    private String orderId;

    /**
     * Raw order type code; unlike OrderDetailsData, this class offers no localized text for it.
     */
    @SerializedName("order_type")
    private String orderType;

    @SerializedName("outside_rth")
    private String outsideRth;

    @SerializedName("expire_date")
    private String expireDate;

    @SerializedName("price")
    private String price;

    @SerializedName("quantity")
    private String quantity;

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

    @SerializedName("trigger_price")
    private String triggerPrice;

    @SerializedName("trigger_status")
    private String triggerStatus;

    /**
     * Set only from JSON or through setUpdatedAt; toOrderInfo leaves it null.
     */
    @SerializedName("updated_at")
    private String updatedAt;

    @SerializedName("remark")
    private String remark;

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


    public String getCurrency() {
        return currency;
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

    public String getLastDone() {
        return lastDone;
    }

    public String getLimitDepthLevel() {
        return limitDepthLevel;
    }

    public String getLimitOffset() {
        return limitOffset;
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

    public String getOutsideRth() {
        return outsideRth;
    }

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getRemark() {
        return remark;
    }


    /**
     * Matches "Buy" or "Sell" exactly and case-sensitively to a localized label and gives "" for
     * any other value. A null side makes the string switch throw NullPointerException.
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

/**
 * 当前是否完全成交
 */
    public boolean isFilled() {
        try {
            OrderStatus orderStatus = OrderStatus.fromCode(status);
            return orderStatus.equals(OrderStatus.FILLED_STATUS);
        } catch (Exception e) {
            return false;
        }
    }

/**
 * 当前是否是最终态
 */
    public boolean isFinalState() {
        return status.equals(OrderStatus.FILLED_STATUS.getCode()) ||
                status.equals(OrderStatus.REJECTED_STATUS.getCode()) ||
                status.equals(OrderStatus.CANCELED_STATUS.getCode()) ||
                status.equals(OrderStatus.EXPIRED_STATUS.getCode()) ||

                status.equals(OrderStatus.PARTIAL_WITHDRAWAL.getCode());
    }



    /**
     * Setters store the given value without checks; OrderDetailsData.toOrderInfo calls all of them
     * except setUpdatedAt.
     */
    public void setTag(String txt) {
        this.tag = txt;
    }

    public void setSymbol(String txt) {
        this.symbol = txt;
    }

    public void setStockName(String txt) {
        this.stockName = txt;
    }

    public void setSide(String txt) {
        this.side = txt;
    }

    public void setRemark(String txt) {
        this.remark = txt;
    }


    public void setQuantity(String txt) {
        this.quantity = txt;
    }

    public void setPrice(String txt) {
        this.price = txt;
    }

    public void setOutsideRth(String txt) {
        this.outsideRth = txt;
    }

    public void setOrderType(String txt) {
        this.orderType = txt;
    }

    public void setOrderId(String txt) {
        this.orderId = txt;
    }

    public void setMsg(String txt) {
        this.msg = txt;
    }

    public void setLimitOffset(String txt) {
        this.limitOffset = txt;
    }

    /**
     * Takes text, so the int depth level from OrderDetailsData is converted before this call.
     */
    public void setLimitDepthLevel(String txt) {
        this.limitDepthLevel = txt;
    }

    public void setLastDone(String txt) {
        this.lastDone = txt;
    }

    public void setExpireDate(String txt) {
        this.expireDate = txt;
    }


    public void setExecutedQuantity(String txt) {
        this.executedQuantity = txt;
    }

    public void setExecutedPrice(String txt) {
        this.executedPrice = txt;
    }

    public void setCurrency(String txt) {
        this.currency = txt;
    }

    /**
     * Changing status changes what getStatusText, isFilled and isFinalState report; storing null
     * makes isFinalState throw.
     */
    public void setStatus(String txt) {
        this.status = txt;
    }

    public void setTriggerStatus(String txt) {
        this.triggerStatus = txt;
    }

    public void setTriggerPrice(String txt) {
        this.triggerPrice = txt;
    }

    public void setUpdatedAt(String txt) {
        this.updatedAt = txt;
    }

    public void setTriggerAt(String txt) {
        this.triggerAt = txt;
    }

    public void setTrailingPercent(String txt) {
        this.trailingPercent = txt;
    }

    public void setTrailingAmount(String txt) {
        this.trailingAmount = txt;
    }

    public void setTimeInForce(String txt) {
        this.timeInForce = txt;
    }


    public void setSubmittedAt(String txt) {
        this.submittedAt = txt;
    }
}
