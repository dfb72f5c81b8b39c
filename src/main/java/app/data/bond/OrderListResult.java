/*
 * Gson model of an order list response: the count under "total" and the OrderDetail entries under
 * "orders".
 */
package app.data.bond;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderListResult {
    @SerializedName("total")
    private int total;

    @SerializedName("orders")
    private List<OrderDetail> orders;

    public List<OrderDetail> getOrders() {
        return this.orders;
    }

    public int getTotal() {
        return this.total;
    }
}
