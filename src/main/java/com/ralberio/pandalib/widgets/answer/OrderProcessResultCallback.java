/*
 * Turns fetched order details into an OrderInfo, pads short Hong Kong symbols, and copies the
 * update time across. It then appends a new order item view to the show view's list and binds it
 * with an OrderProcessStepListener for that show view.
 */
package com.ralberio.pandalib.widgets.answer;

import com.ralberio.pandalib.http.data.sse.OrderDetailsData;
import com.ralberio.pandalib.http.data.sse.OrderInfo;

import network.api.ResultCallback;

import retrofit2.Call;

/** 从服务器获取最新的订单详情 */
class OrderProcessResultCallback extends ResultCallback {
    public final AnswerOrderProcessView.AnswerOrderProcessOrderShowView showView;

    public OrderProcessResultCallback(AnswerOrderProcessView.AnswerOrderProcessOrderShowView view) {
        showView = view;
    }

    @Override
    public void onSuccess(Object data) {
        OrderDetailsData orderDetailsData = (OrderDetailsData) data;
        super.onSuccess(orderDetailsData);
        OrderInfo orderInfo = orderDetailsData.toOrderInfo();
        // 如果市场标识为 ".HK"，且编号长度不足 5 位，则在左侧补充 "0" 使其达到 5 位，仅港股
        if (orderInfo.getSymbol().contains(".")) {
            if (orderInfo.getSymbol().endsWith(".HK")) {
                int index = orderInfo.getSymbol().indexOf(".");
                String simple = orderInfo.getSymbol().substring(0, index);
                // For "700.HK" the prefix "700" has length 3, so count is 2 and the symbol becomes
                // "00700.HK"; a five-digit prefix is left unchanged.
                if (simple.length() < 5) {
                    int count = 5 - simple.length();
                    String value = "0";
                    value = value.repeat(count);
                    orderInfo.setSymbol(value + orderInfo.getSymbol());
                }
            }
        }
        orderInfo.setUpdatedAt(orderDetailsData.getUpdatedAt());
        AnswerOrderProcessView.AnswerOrderProcessOrderShowView.AnswerOrderProcessOrderItemView showView = this.showView.new AnswerOrderProcessOrderItemView(this.showView.getContext());
        // The item view is added to the list before bind, so it is already in the layout when its
        // content is set.
        this.showView.listLayout.addView(showView);
        showView.bind(orderInfo, new OrderProcessStepListener(this.showView));
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        super.onFailure(call, t);
        t.getMessage();
    }
}
