package com.melritec.market.mvp.ui.widget.stockDetail.orderbook.depth;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lb.quote.gateway.OrderBookResponseOuterClass.OrderBookResponse;

/**
 * A parsed full-depth order book (DepthOrderBookView's rows): each side's price levels and, level by
 * level, the orders queued at them. Both sides are padded to the same length with empty entries (price
 * level 0, id 0), since a row pairs the bid and the ask at one index.
 */
public class OrderDepthData {

    public volatile List<OrderBookResponse.OrderItem> bidItems = Collections.emptyList();
    public volatile List<OrderBookResponse.OrderItem> askItems = Collections.emptyList();
    public volatile List<OrderBookResponse.OrderDetail> bidDetails = Collections.emptyList();
    public volatile List<OrderBookResponse.OrderDetail> askDetails = Collections.emptyList();
    /** The largest level volume of each side (the rows' bars are drawn against the larger one). */
    public long maxBidVolume;
    public long maxAskVolume;

    public void parse(OrderBookResponse response) {
        List<OrderBookResponse.OrderItem> bids = new ArrayList<>(response.getBids().getOrdersList());
        List<OrderBookResponse.OrderItem> asks = new ArrayList<>(response.getAsks().getOrdersList());
        List<OrderBookResponse.OrderDetail> bidOrders = details(bids);
        List<OrderBookResponse.OrderDetail> askOrders = details(asks);
        maxBidVolume = maxVolume(bids);
        maxAskVolume = maxVolume(asks);
        pad(bids, asks.size(), OrderBookResponse.OrderItem.getDefaultInstance());
        pad(asks, bids.size(), OrderBookResponse.OrderItem.getDefaultInstance());
        pad(bidOrders, askOrders.size(), OrderBookResponse.OrderDetail.getDefaultInstance());
        pad(askOrders, bidOrders.size(), OrderBookResponse.OrderDetail.getDefaultInstance());
        bidItems = bids;
        askItems = asks;
        bidDetails = bidOrders;
        askDetails = askOrders;
    }

    /** The participant's code as shown; "--" for an order without one. */
    public String formatMpId(String mpId) {
        return TextUtils.isEmpty(mpId) ? "--" : mpId.trim();
    }

    /** The level of the side at which the order with this id is queued; an empty level when none is. */
    public OrderBookResponse.OrderItem findOrderItem(long id, boolean isBid) {
        for (OrderBookResponse.OrderItem item : isBid ? bidItems : askItems) {
            for (OrderBookResponse.OrderDetail detail : item.getDetailsList()) {
                if (detail.getId() == id) {
                    return item;
                }
            }
        }
        return OrderBookResponse.OrderItem.getDefaultInstance();
    }

    private static List<OrderBookResponse.OrderDetail> details(List<OrderBookResponse.OrderItem> items) {
        List<OrderBookResponse.OrderDetail> details = new ArrayList<>();
        for (OrderBookResponse.OrderItem item : items) {
            details.addAll(item.getDetailsList());
        }
        return details;
    }

    private static long maxVolume(List<OrderBookResponse.OrderItem> items) {
        long max = 0;
        for (OrderBookResponse.OrderItem item : items) {
            max = Math.max(max, item.getVolume());
        }
        return max;
    }

    private static <T> void pad(List<T> list, int size, T empty) {
        while (list.size() < size) {
            list.add(empty);
        }
    }
}
