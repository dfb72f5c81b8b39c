/*
 * Groups three parts that Gson reads or writes under "bond", "orderClient" and "order": the bond's
 * BondInfo, the client's order request, and a reference naming an order by UUID and inquiry
 * number. OrderClientInfo stores nominal value and price as strings but takes doubles in its
 * constructor and setters, so values set from Java take the form String.valueOf produces. Neither
 * nested class checks its inputs.
 */
package app.data.bond;

import com.google.gson.annotations.SerializedName;

public class BondOrderBundle {
    @SerializedName("bond")
    private BondInfo bond;

    @SerializedName("orderClient")
    private OrderClientInfo orderClient;

    @SerializedName("order")
    private OrderReference order;

    /**
     * Order request for one bond, identified by isin; orderType passes through as an int with no
     * meaning defined in this class.
     */
    public static class OrderClientInfo {
        @SerializedName("isin")
        private String isin;

        @SerializedName("nominal_value")
        private String nominalValue;

        @SerializedName("customer_price")
        private String customerPrice;

        @SerializedName("order_type")
        private int orderType;

        public OrderClientInfo(String isin, double nominalValue, double customerPrice, int orderType) {
            this.isin = isin;
            // String.valueOf on a finite double keeps a decimal point and switches to exponent
            // form from ten million up: 100000 becomes "100000.0", 99.5 stays "99.5", and 10000000
            // becomes "1.0E7".
            this.nominalValue = String.valueOf(nominalValue);
            this.customerPrice = String.valueOf(customerPrice);
            this.orderType = orderType;
        }

        public String getCustomerPrice() {
            return this.customerPrice;
        }

        public String getIsin() {
            return this.isin;
        }

        public String getNominalValue() {
            return this.nominalValue;
        }

        public int getOrderType() {
            return this.orderType;
        }

        public void setCustomerPrice(double price) {
            this.customerPrice = String.valueOf(price);
        }

        public void setIsin(String isin) {
            this.isin = isin;
        }

        /**
         * Applies the same double-to-string conversion as the constructor, as does
         * setCustomerPrice.
         */
        public void setNominalValue(double value) {
            this.nominalValue = String.valueOf(value);
        }

        public void setOrderType(int orderType) {
            this.orderType = orderType;
        }
    }

    /**
     * Pairs an order UUID with an inquiry number; both strings pass through unchecked.
     */
    public static class OrderReference {
        @SerializedName("order_uuid")
        private String orderUuid;

        @SerializedName("inquiryNo")
        private String inquiryNo;

        public OrderReference(String orderUuid, String inquiryNo) {
            this.orderUuid = orderUuid;
            this.inquiryNo = inquiryNo;
        }

        public String getInquiryNo() {
            return this.inquiryNo;
        }

        public String getOrderUuid() {
            return this.orderUuid;
        }

        public void setInquiryNo(String inquiryNo) {
            this.inquiryNo = inquiryNo;
        }

        public void setOrderUuid(String orderUuid) {
            this.orderUuid = orderUuid;
        }
    }

    public BondInfo getBond() {
        return this.bond;
    }

    public OrderReference getOrder() {
        return this.order;
    }

    public OrderClientInfo getOrderClient() {
        return this.orderClient;
    }

    public void setBond(BondInfo bondInfo) {
        this.bond = bondInfo;
    }

    public void setOrder(OrderReference orderReference) {
        this.order = orderReference;
    }

    public void setOrderClient(OrderClientInfo orderClientInfo) {
        this.orderClient = orderClientInfo;
    }
}
