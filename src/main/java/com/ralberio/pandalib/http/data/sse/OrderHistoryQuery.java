/*
 * Query parameters for fetching order history, mapped to JSON keys by Gson. They cover a start and
 * end bound, an ordering, and filters for symbol, status, side, market, number of orders and
 * whether today is included. The class has only getters, so an instance gets its values from
 * deserialization.
 */
package com.ralberio.pandalib.http.data.sse;

import com.google.gson.annotations.SerializedName;

public class OrderHistoryQuery {

    /**
     * startAt, endAt and ordersNum are ints and includingToday is a boolean, so absent keys read
     * as 0 and false rather than null.
     */
    @SerializedName("start_at")
    private int startAt;
    @SerializedName("end_at")
    private int endAt;
    @SerializedName("order_by_submit_time")
    private String orderBySubmitTime;
    @SerializedName("symbol")
    private String symbol;
    @SerializedName("including_today")
    private boolean includingToday;
    @SerializedName("orders_num")
    private int ordersNum;
    @SerializedName("status")
    private String status;
    @SerializedName("side")
    private String side;
    @SerializedName("market")
    private String market;


    public int getEndAt() {
        return endAt;
    }

    public String getMarket() {
        return market;
    }

    public String getOrderBySubmitTime() {
        return orderBySubmitTime;
    }

    public int getOrdersNum() {
        return ordersNum;
    }

    public String getSide() {
        return side;
    }

    public int getStartAt() {
        return startAt;
    }

    public String getStatus() {
        return status;
    }

    public String getSymbol() {
        return symbol;
    }

    public boolean isIncludingToday() {
        return includingToday;
    }



}
