/*
 * Gson model of one bond order as the JSON reports it: identifiers, status and type codes, bond
 * and currency, requested and replied amounts, freeze records and timestamps. Several amounts are
 * boxed Double so a missing value can be told apart from zero, and their getters fall back from
 * the deal figure to the apply figure and then to zero. getOrderStatusText turns the status code
 * into a Chinese display label, and getInquiryNominalValueText formats the inquiry amount for
 * display.
 */
package app.data.bond;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class OrderDetail {
    /**
     * Named values for orderStatus; codes 5 to 8 have no constant, and getOrderStatusText switches
     * on the same numbers written as literals, so a change here has to be repeated there.
     */
    public static final int STATUS_ORDER_CANCELLED = 11;
    public static final int STATUS_INQUIRY_CANCELLED = 12;
    public static final int STATUS_PENDING_SUBMIT = 0;
    public static final int STATUS_INQUIRING = 1;
    public static final int STATUS_INQUIRY_ENDED = 2;
    public static final int STATUS_FILLED_UNSETTLED = 3;
    public static final int STATUS_FILLED_SETTLED = 4;
    public static final int STATUS_PRICE_DEVIATION = 9;
    public static final int STATUS_INQUIRY_REJECTED = 10;


    @SerializedName("id")
    private int id;

    @SerializedName("order_uuid")
    private String orderUuid;

    @SerializedName("finloop_order_id")
    private String providerOrderId;

    @SerializedName("customer_no")
    private String customerNo;

    @SerializedName("order_status")
    private int orderStatus;

    @SerializedName("order_type")
    private int orderType;

    @SerializedName("order_detail")
    private String orderDetail;

    @SerializedName("isin")
    private String isin;

    @SerializedName("bond_name")
    private String bondName;

    @SerializedName("currency")
    private String currency;

    @SerializedName("customer_price")
    private double customerPrice;

    /**
     * Boxed, like the other Double fields, so an absent or null JSON value stays null instead of
     * becoming 0.0; the getters turn null into a fallback.
     */
    @SerializedName("apply_order_fee")
    private Double applyOrderFee;

    @SerializedName("deal_order_fee")
    private Double dealOrderFee;

    @SerializedName("apply_order_amount")
    private Double applyOrderAmount;

    @SerializedName("deal_order_amount")
    private Double dealOrderAmount;

    @SerializedName("apply_accruedInterest")
    private Double applyAccruedInterest;

    /**
     * Primitive doubles, unlike the boxed fields, read 0.0 when the key is missing.
     */
    @SerializedName("inquiryNominalValue")
    private double inquiryNominalValue;

    @SerializedName("replyNominalValue")
    private double replyNominalValue;

    @SerializedName("replyPrice")
    private double replyPrice;

    @SerializedName("frozen_amount")
    private double frozenAmount;

    @SerializedName("frozen_serial_num")
    private String frozenSerialNum;

    @SerializedName("additional_frozen_amount")
    private Double additionalFrozenAmount;

    @SerializedName("additional_frozen_serial_num")
    private String additionalFrozenSerialNum;

    @SerializedName("unfrozen_status")
    private String unfrozenStatus;

    @SerializedName("order_desc")
    private String orderDesc;

    @SerializedName("inquiryNo")
    private String inquiryNo;

    @SerializedName("additional_order_status")
    private String additionalOrderStatus;

    @SerializedName("place_time")
    private String placeTime;

    @SerializedName("accept_time")
    private String acceptTime;

    @SerializedName("trade_time")
    private String tradeTime;

    @SerializedName("createtime")
    private String createTime;

    @SerializedName("updatetime")
    private String updateTime;

    public double getReplyNominalValue() {
        return this.replyNominalValue;
    }

    public double getReplyPrice() {
        return this.replyPrice;
    }

    // Two decimals with comma thousands separators.
    public String getInquiryNominalValueText() {
        try {
            // For example, 1234567.891 formats to "1234567.89" and the regex then gives
            // "1,234,567.89". The digit grouping works only on the integer part because the
            // fraction always has two digits. Locale.CHINA fixes '.' as the decimal mark.
            return String.format(Locale.CHINA, "%.2f", this.inquiryNominalValue).replaceAll("\\B(?=(\\d{3})+(?!\\d))", ",");
        } catch (Exception e) {
            // Falls back to plain concatenation of the double, with neither rounding nor grouping,
            // such as "1234567.891".
            return "" + getInquiryNominalValue();
        }
    }

    public String getTradeTime() {
        return this.tradeTime;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public boolean isUnfrozen() {
        // Only the exact string "1" counts as unfrozen; "01", " 1" or any other value gives false.
        return this.unfrozenStatus.equals("1");
    }

    public double getDealOrderFee() {
        // Prefers the deal fee and, when it is null, uses getApplyOrderFee, which itself gives 0.0
        // for a null apply fee.
        Double d = this.dealOrderFee;
        return d == null ? getApplyOrderFee() : d.doubleValue();
    }

    public String getAcceptTime() {
        return this.acceptTime;
    }

    public Double getAdditionalFrozenAmount() {
        // Never returns null: a missing additional frozen amount reads as 0.0.
        Double d = this.additionalFrozenAmount;
        return d == null ? Double.valueOf(0.0d) : d;
    }

    public String getAdditionalFrozenSerialNum() {
        return this.additionalFrozenSerialNum;
    }

    public String getAdditionalOrderStatus() {
        return this.additionalOrderStatus;
    }

    public double getApplyAccruedInterest() {
        Double d = this.applyAccruedInterest;
        // A null accrued interest reads as 0.0, the same rule getApplyOrderFee follows.
        return d == null ? 0.0d : d.doubleValue();
    }

    public double getApplyOrderFee() {
        Double d = this.applyOrderFee;
        return d == null ? 0.0d : d.doubleValue();
    }

    public String getBondName() {
        return this.bondName;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public String getCurrency() {
        return this.currency;
    }

    public String getCustomerNo() {
        return this.customerNo;
    }

    public double getCustomerPrice() {
        return this.customerPrice;
    }

    public String getProviderOrderId() {
        return this.providerOrderId;
    }

    public double getFrozenAmount() {
        return this.frozenAmount;
    }

    public String getFrozenSerialNum() {
        return this.frozenSerialNum;
    }

    public int getId() {
        return this.id;
    }

    public String getInquiryNo() {
        return this.inquiryNo;
    }

    public double getInquiryNominalValue() {
        return this.inquiryNominalValue;
    }

    public String getIsin() {
        return this.isin;
    }

    public Double getDealOrderAmount() {
        // Two-step fallback: dealOrderAmount if set, else applyOrderAmount, else 0.0; a null deal
        // amount and an apply amount of 5000.0 give 5000.0, and the result is never null.
        Double d = this.dealOrderAmount;
        if (d == null) {
            d = this.applyOrderAmount;
        }
        return d == null ? Double.valueOf(0.0d) : d;
    }

    public String getOrderDesc() {
        return this.orderDesc;
    }

    public String getOrderDetail() {
        return this.orderDetail;
    }

    public int getOrderStatus() {
        return this.orderStatus;
    }

    public String getOrderStatusText() {
        // Each case returns the label for the STATUS_ constant of the same value; any other code,
        // including 5 to 8, gives "--".
        switch (this.orderStatus) {
            case 0: return "待提交";
            case 1: return "询价中";
            case 2: return "询价结束，等待成交";
            case 3: return "已成交待交割";
            case 4: return "已成交并交割";
            case 9: return "询价偏差，待确认";
            case 10: return "询价被拒绝";
            case 11: return "订单已取消";
            case 12: return "询价已取消";
            default: return "--";
        }
    }

    public int getOrderType() {
        return this.orderType;
    }

    public String getOrderUuid() {
        return this.orderUuid;
    }

    public String getPlaceTime() {
        return this.placeTime;
    }

}
