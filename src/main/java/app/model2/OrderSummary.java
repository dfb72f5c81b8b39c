/*
 * Gson-mapped order summary with a currency, a total amount kept as text, and an array of items.
 * Each item holds only a name and a code, and all members are read-only.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class OrderSummary {

    @SerializedName("currency")
    private String currency;

    @SerializedName("total_amount")
    private String totalAmount;

    /**
     * An array, and a missing "items" key leaves it null, so callers must check before iterating.
     */
    @SerializedName("items")
    private OrderItem[] items;

    public String getCurrency() {
        return currency;
    }

    public OrderItem[] getItems() {
        return items;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public static class OrderItem {

        @SerializedName("name")
        private String name;

        @SerializedName("code")
        private String code;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
