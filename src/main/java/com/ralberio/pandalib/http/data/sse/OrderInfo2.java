/*
 * Holds one order row as six strings, set through the constructor or setters and read through
 * getters, with two helpers that turn raw codes into display labels. getSideLabel maps the raw
 * side to a fixed label. getStatusLabel passes status through OrderStatus.fromCode to reach that
 * enum's localized description, and any lookup failure becomes an empty label.
 */
package com.ralberio.pandalib.http.data.sse;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

public class OrderInfo2 {
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("side")
    private String side;
    @SerializedName("stock_name")
    private String stockName;
    @SerializedName("price")
    private String price;
    @SerializedName("quantity")
    private String quantity;
    @SerializedName("status")
    private String status;

    public OrderInfo2(String orderId, String side, String stockName, String price, String quantity, String status) {
        this.orderId = orderId;
        this.side = side;
        this.stockName = stockName;
        this.price = price;
        this.quantity = quantity;
        this.status = status;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getSideLabel() {
        // Matching is exact and case-sensitive, so "buy" or any unknown side yields an empty
        // string; a null side throws NullPointerException before any branch is chosen.
        if (side.equals("Buy")) {
            return "买入";
        } else if (side.equals("Sell")) {
            return "卖出";
        } else {
            return "";
        }
    }

    public String getSide() {
        return side;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusLabel(Context context) {
        // fromCode throws IllegalArgumentException for an unknown or null code, and this catch
        // turns that, or any other exception, into an empty label; for example status "Foo" gives
        // "".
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

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setSide(String side) {
        this.side = side;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }
}
