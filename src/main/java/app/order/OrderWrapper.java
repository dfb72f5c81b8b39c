/*
 * Gson model that holds the single order object found under the JSON key order.
 */
package app.order;

import com.google.gson.annotations.SerializedName;

public class OrderWrapper {
    @SerializedName("order")
    private OrderInfo order;

    public OrderInfo getOrder() {
        return order;
    }

    public void setOrder(OrderInfo order) {
        this.order = order;
    }
}
