/*
 * Holds one order record as Gson fills it from JSON, with each field bound to the key in its
 * @SerializedName, and hands the values out through getters. The integer order status drives most
 * of the logic. Two methods turn it into localized strings fetched from the LocalizedStrings
 * singleton, and isOpen sorts the codes into open and not open. An empty msisOrderId and any
 * unknown status code are both shown as "--".
 */
package app.order;

import app.login.LocalizedStrings;

import com.google.gson.annotations.SerializedName;

public class OrderInfo {
    /**
     * Most keys use snake_case. When a key is absent, Gson leaves the field at its Java default,
     * so numeric fields read 0 and string fields read null.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("order_type")
    private String orderType;
    @SerializedName("order_status")
    private int orderStatus;
    @SerializedName("order_time")
    private String orderTime;
    @SerializedName("deal_time")
    private String dealTime;
    @SerializedName("order_apply_shares")
    private int applyShares;
    @SerializedName("order_deal_shares")
    private int dealShares;
    @SerializedName("order_price")
    private double price;
    @SerializedName("order_amount")
    private double amount;
    @SerializedName("order_direction")
    private int direction;
    /**
     * Unlike the other keys, these two are camelCase, so the JSON must send exactly "orderCode"
     * and "repoCode" or the fields stay null.
     */
    @SerializedName("orderCode")
    private String orderCode;
    @SerializedName("repoCode")
    private String repoCode;
    @SerializedName("pdc_no")
    private String pdcNo;
    @SerializedName("msis_order_id")
    private String msisOrderId;
    @SerializedName("order_apply_amount")
    private double applyAmount;
    @SerializedName("order_deal_amount")
    private double dealAmount;
    @SerializedName("order_fee")
    private double fee;
    @SerializedName("frozen_amount")
    private double frozenAmount;
    @SerializedName("frozen_serial_num")
    private String frozenSerialNum;
    /**
     * Read from a JSON boolean; if the key is absent it stays false.
     */
    @SerializedName("unfrozen_status")
    private boolean unfrozenStatus;
    @SerializedName("cash_flow_status")
    private int cashFlowStatus;

    /**
     * These two keys have no underscore ("createtime", "updatetime"), unlike "order_time" and
     * "deal_time". All four timestamps are kept as raw strings and are never parsed here.
     */
    @SerializedName("createtime")
    private String createTime;
    @SerializedName("updatetime")
    private String updateTime;

    public boolean isUnfrozenStatus() {
        return unfrozenStatus;
    }

    public int getCashFlowStatus() {
        return cashFlowStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDealTime() {
        return dealTime;
    }

    public double getFrozenAmount() {
        return frozenAmount;
    }

    public String getFrozenSerialNum() {
        return frozenSerialNum;
    }

    public int getId() {
        return id;
    }

    /**
     * Both null and "" come back as "--", so this never returns null or empty and the result is
     * ready for display. For example, a record without msis_order_id yields "--".
     */
    public String getMsisOrderId() {
        if (msisOrderId == null || msisOrderId.isEmpty()) {
            return "--";
        }
        return msisOrderId;
    }

    public double getAmount() {
        return amount;
    }

    public double getApplyAmount() {
        return applyAmount;
    }

    public int getApplyShares() {
        return applyShares;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public double getDealAmount() {
        return dealAmount;
    }

    public int getDealShares() {
        return dealShares;
    }

    public int getDirection() {
        return direction;
    }

    public double getFee() {
        return fee;
    }

    public String getOrderId() {
        return orderId;
    }

    public double getPrice() {
        return price;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    /**
     * Gives a short label for each status code. Codes 1 and 2 share the submitted key, and 5, 6
     * and 11 share the canceled key. Code 10 maps to rejected. Any other value, such as 7, 8, 9 or
     * a negative code, falls to "--" without a lookup. Each string is resolved through the
     * singleton at call time, and nothing is cached here.
     */
    public String getOrderStatusText() {
        switch (getOrderStatus()) {
            case 0:
                return LocalizedStrings.getInstance().getString("jf_string_order_status_accepted");
            case 1:
                return LocalizedStrings.getInstance().getString("jf_string_order_status_submitted");
            case 2:
                return LocalizedStrings.getInstance().getString("jf_string_order_status_submitted");
            case 3:
                return LocalizedStrings.getInstance().getString("jf_string_order_status_partially_filled");
            case 4:
                return LocalizedStrings.getInstance().getString("jf_string_order_status_filled");
            case 5:
            case 6:
                return LocalizedStrings.getInstance().getString("jf_bond_order_canceled");
            case 10:
                return LocalizedStrings.getInstance().getString("jf_bond_order_rejected");
            case 11:
                return LocalizedStrings.getInstance().getString("jf_bond_order_canceled");
            default:
                return "--";
        }
    }

    /**
     * Gives a longer description, with a separate key for each of 0 to 6, 10 and 11. The same
     * unmatched codes as in getOrderStatusText give "--". For example, status 4 looks up
     * jf_string_order_status_desc_filled_all.
     */
    public String getOrderStatusDesc() {
        switch (getOrderStatus()) {
            case 0:
                return LocalizedStrings.getInstance().getString("jf_string_order_status_desc_accepted");
            case 1:
                return LocalizedStrings.getInstance().getString("jf_string_order_status_desc_submitted");
            case 2:
                return LocalizedStrings.getInstance().getString("jf_string_order_status_desc_partially_filled");
            case 3:
                return LocalizedStrings.getInstance().getString("jf_string_order_status_desc_filled");
            case 4:
                return LocalizedStrings.getInstance().getString("jf_string_order_status_desc_filled_all");
            case 5:
                return LocalizedStrings.getInstance().getString("jf_string_order_status_desc_failed");
            case 6:
                return LocalizedStrings.getInstance().getString("jf_string_order_status_desc_canceled");
            case 10:
                return LocalizedStrings.getInstance().getString("jf_string_order_status_desc_invalid");
            case 11:
                return LocalizedStrings.getInstance().getString("jf_string_order_status_desc_failed_to_submit");
            default:
                return "--";
        }
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getPdcNo() {
        return pdcNo;
    }

    public String getRepoCode() {
        return repoCode;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * True only for status 0, 1 or 2. Every other code, including ones that display as "--",
     * counts as not open. It reads the field directly, which holds the same value getOrderStatus
     * returns.
     */
    public boolean isOpen() {
        return orderStatus == 0 || orderStatus == 1 || orderStatus == 2;
    }
}
