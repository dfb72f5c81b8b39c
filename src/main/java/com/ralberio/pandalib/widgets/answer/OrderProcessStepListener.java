/*
 * Reacts to the cancel and edit actions of an order shown in an AnswerOrderProcessView. Both
 * actions insert a step-1 overview view carrying the order memo just above the last child of the
 * root layout, then request orders with an empty list. Cancel first reloads the show view and
 * reuses its order data. Edit removes the show view, rebuilds the order as new PlaceOrderData,
 * adds a place-order step and records it in the process history.
 */
package com.ralberio.pandalib.widgets.answer;

import android.view.ViewGroup;

import com.ralberio.pandalib.http.data.sse.PlaceOrderData;

import network.api.ApiClient;

import java.util.ArrayList;

import app.model2.TradeSummary;

/** 通过订单详情生成对应的操作回调 */
class OrderProcessStepListener implements AnswerOrderProcessView.OrderActionListener {
    public final AnswerOrderProcessView.AnswerOrderProcessOrderShowView showView;

    public OrderProcessStepListener(AnswerOrderProcessView.AnswerOrderProcessOrderShowView view) {
        showView = view;
    }

    @Override
    public void onCancel() {
        showView.reload();
        //添加步骤
        AnswerOrderProcessView.AnswerOrderProcessStepOverView showViewT1 = showView.processView.new AnswerOrderProcessStepOverView(showView.getContext());
        ViewGroup rootLayout = showView.processView.rootLayout;
        // Using childCount - 1 keeps whatever is currently last in the root layout at the bottom.
        rootLayout.addView(showViewT1, rootLayout.getChildCount() - 1);
        showViewT1.setStep(1, false, showView.data.getMemo());
        AnswerOrderProcessView.AnswerOrderProcessOrderShowView.requestOrders(showView, 1, showView.data.getMemo(), new ArrayList<>(), showView.data);
    }

    @Override
    public void onEdit() {
        //添加步骤
        AnswerOrderProcessView.AnswerOrderProcessStepOverView showViewT1 = showView.processView.new AnswerOrderProcessStepOverView(showView.getContext());
        ViewGroup rootLayout = showView.processView.rootLayout;
        rootLayout.addView(showViewT1, rootLayout.getChildCount() - 1);
        showViewT1.setStep(1, false, showView.data.getMemo());

        //移除当前视图
        showView.processView.rootLayout.removeView(showView);
        // The new order copies the shown order's fields, passes the symbol twice, turns the
        // numeric quantity into a string and sets the boolean flag to false.
        PlaceOrderData orderData = new PlaceOrderData(ApiClient.account.getAccountNo(), showView.data.getSymbol(),
                showView.data.getSide(), showView.data.getOrderType(),
                showView.data.getPrice(), showView.data.getTimeInForce(), showView.data.getQuantityValue() + "", false, showView.data.getMemo(), showView.data.getSymbol(), showView.data.getRequestId());
        AnswerOrderProcessView.AnswerOrderProcessOrderShowView.requestOrders(showView, 1, showView.data.getMemo(), new ArrayList<>(), orderData);

        showView.processView.addPlaceOrderStep(orderData);
        TradeSummary summary = new TradeSummary();
        summary.setNodeType(0);
        summary.setCreateDate(System.currentTimeMillis());
        summary.setTrade(orderData);
        showView.processView.history.add(summary);
    }
}
