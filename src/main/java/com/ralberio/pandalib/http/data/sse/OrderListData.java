/*
 * One batch of orders from a listing response: the OrderInfo entries and the has_more flag, which
 * reads false when the key is absent.
 */
package com.ralberio.pandalib.http.data.sse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderListData {

    @SerializedName("orders")
    private List<OrderInfo> orders;

    @SerializedName("has_more")
    private boolean hasMore;


    public List<OrderInfo> getOrders() {
        return orders;
    }

    public boolean isHasMore() {
        return hasMore;
    }


}
