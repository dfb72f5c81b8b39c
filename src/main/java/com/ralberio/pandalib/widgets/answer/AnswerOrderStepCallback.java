/*
 * Records the outcome of one order step. On success it wraps the returned order details, the step
 * type, the submitted order and the related order list into a TradeSummary, then appends it to the
 * process view's history.
 */
package com.ralberio.pandalib.widgets.answer;

import com.ralberio.pandalib.http.data.sse.OrderDetailsData;
import com.ralberio.pandalib.http.data.sse.PlaceOrderData;

import network.api.ResultCallback;

import java.util.List;

import app.model2.TradeSummary;

class AnswerOrderStepCallback extends ResultCallback {
    public final AnswerOrderProcessView.AnswerOrderProcessOrderShowView showView;
    public final int stepType;
    public final PlaceOrderData answerItem;
    public final List itemList;

    public AnswerOrderStepCallback(AnswerOrderProcessView.AnswerOrderProcessOrderShowView answerOrderProcessShowView, int i, PlaceOrderData placeOrderData, List list) {
        this.showView = answerOrderProcessShowView;
        this.stepType = i;
        this.answerItem = placeOrderData;
        this.itemList = list;
    }

    @Override
    public void onSuccess(Object obj) {
        // Unchecked cast: a result that is not OrderDetailsData throws ClassCastException here.
        OrderDetailsData orderDetailsData = (OrderDetailsData) obj;
        TradeSummary tradeSummary = new TradeSummary();
        tradeSummary.setNodeType(this.stepType);
        // The timestamp marks when the response arrived, not when the request was sent.
        tradeSummary.setCreateDate(System.currentTimeMillis());
        tradeSummary.setTrade(this.answerItem);
        tradeSummary.setTodayOrder(this.itemList);
        tradeSummary.setOrder(orderDetailsData);
        this.showView.processView.history.add(tradeSummary);
    }
}
