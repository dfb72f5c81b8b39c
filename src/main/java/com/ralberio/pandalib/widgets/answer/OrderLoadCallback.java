/*
 * Merges a fetched page of orders into a shared list held in element 0 of an array, then has the
 * order view show that list after sortAndLimit with the context's limit.
 */
package com.ralberio.pandalib.widgets.answer;

import com.ralberio.pandalib.http.data.sse.OrderInfo;
import com.ralberio.pandalib.http.data.sse.OrderListData;

import network.api.ResultCallback;

import java.util.List;

class OrderLoadCallback extends ResultCallback<OrderListData> {
    /** 加载的订单列表已聚合 */
    public final List[] resultHolder;
    public final AnswerOrderView.OrderLoadContext loadContext;

    public OrderLoadCallback(AnswerOrderView.OrderLoadContext context, List[] holder) {
        loadContext = context;
        resultHolder = holder;
    }

    @Override
    public void onSuccess(OrderListData data) {
        try {
            List<OrderInfo> list = data.getOrders();
            // Inserting at index 0 puts the new orders ahead of those already held; any exception,
            // including one from a null list, drops this update silently.
            resultHolder[0].addAll(0, list);
            loadContext.orderView.showOrders(false, loadContext.orderView.sortAndLimit(loadContext.limit, resultHolder[0]));
        } catch (Exception ignored) {
        }
    }
}
