/*
 * Handles an order-list result for one answer card. It keeps only orders whose symbol matches the
 * card's data, sorts them newest first, and adds one item view per order to the card's list
 * layout. Outside history mode it also sends a type 2 request for the newest order. Each item's
 * cancel and edit actions insert a step-over view into the process view's root layout and send a
 * type 1 request. Edit also hands a rebuilt order to the place-order step and records it in the
 * process view's history.
 */
package com.ralberio.pandalib.widgets.answer;

import com.ralberio.pandalib.http.data.sse.OrderInfo;
import com.ralberio.pandalib.http.data.sse.OrderListData;
import com.ralberio.pandalib.http.data.sse.PlaceOrderData;
import com.ralberio.pandalib.utils.AppUtils;

import network.api.ApiClient;
import network.api.ResultCallback;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import app.model2.TradeSummary;

class AnswerOrderListCallback extends ResultCallback<OrderListData> {
    /**
     * The card this callback fills: its data supplies the symbol filter, and its listLayout
     * receives the item views.
     */
    public final AnswerOrderProcessView.AnswerOrderProcessOrderShowView orderShowView;

    public AnswerOrderListCallback(AnswerOrderProcessView.AnswerOrderProcessOrderShowView answerOrderProcessOrderShowView) {
        this.orderShowView = answerOrderProcessOrderShowView;
    }

    @Override
    public void onSuccess(OrderListData orderListData) {
        super.onSuccess(orderListData);
        List<OrderInfo> orders = orderListData.getOrders();
        ArrayList<OrderInfo> itemList = new ArrayList<>();
        for (OrderInfo orderInfo : orders) {
            String symbol = this.orderShowView.data.getSymbol();
            String symbol2 = orderInfo.getSymbol();
            // The match is decided by isSameCode rather than plain equality. An empty or fully
            // filtered list leaves itemList empty, so no request is sent and no view is added.
            if (AppUtils.isSameCode(this.orderShowView.data.getSymbol(), orderInfo.getSymbol())) {
                itemList.add(orderInfo);
            }
        }
        // Newest orders first
        itemList.sort(new Comparator<OrderInfo>() {
            public int compare(OrderInfo orderInfo, OrderInfo orderInfo2) {
                // updatedAt must parse as a long, or parseLong throws out of the sort. The
                // arguments are swapped so larger timestamps come first: 200 sorts before 100.
                return Long.compare(Long.parseLong(orderInfo2.getUpdatedAt()), Long.parseLong(orderInfo.getUpdatedAt()));
            }
        });
        AnswerOrderProcessView.AnswerOrderProcessOrderShowView showView = this.orderShowView;
        // A final local lets both listeners pass this same filtered, sorted list to their
        // requests.
        final List list = itemList;
        if (!showView.historyMode && !itemList.isEmpty()) {
            // After the sort, index 0 is the newest matching order.
            AnswerOrderProcessView.AnswerOrderProcessOrderShowView.requestOrders(showView, 2, ((OrderInfo) itemList.get(0)).getOrderId(), itemList, this.orderShowView.data);
        }
        if (!itemList.isEmpty()) {
            for (OrderInfo orderInfo : itemList) {
                final OrderInfo orderInfo2 = orderInfo;
                AnswerOrderProcessView.AnswerOrderProcessOrderShowView.AnswerOrderProcessOrderItemView orderItemView = this.orderShowView.new AnswerOrderProcessOrderItemView(this.orderShowView.getContext());
                // Item views are appended to whatever listLayout already holds; this callback does
                // not clear it.
                this.orderShowView.listLayout.addView(orderItemView);
                orderItemView.bind(orderInfo2, new AnswerOrderProcessView.OrderActionListener() {
                    @Override
                    public void onCancel() {
                        int defaultValue = AnswerOrderProcessView.AnswerOrderProcessOrderShowView.DEFAULT_VALUE;
                        // The card reloads first. Then a step-over view goes in just before the
                        // root layout's last child, and the type 1 request is keyed by the card
                        // data's memo rather than this order's id.
                        AnswerOrderListCallback.this.orderShowView.reload();
                        AnswerOrderProcessView.AnswerOrderProcessStepOverView stepOverView = AnswerOrderListCallback.this.orderShowView.processView.new AnswerOrderProcessStepOverView(AnswerOrderListCallback.this.orderShowView.getContext());
                        AnswerOrderListCallback.this.orderShowView.processView.rootLayout.addView(stepOverView, AnswerOrderListCallback.this.orderShowView.processView.rootLayout.getChildCount() - 1);
                        stepOverView.setStep(1, false, AnswerOrderListCallback.this.orderShowView.data.getMemo());
                        AnswerOrderProcessView.AnswerOrderProcessOrderShowView.requestOrders(AnswerOrderListCallback.this.orderShowView, 1, AnswerOrderListCallback.this.orderShowView.data.getMemo(), list, AnswerOrderListCallback.this.orderShowView.data);
                    }

                    @Override
                    public void onEdit() {
                        AnswerOrderProcessView.AnswerOrderProcessStepOverView stepOverView = AnswerOrderListCallback.this.orderShowView.processView.new AnswerOrderProcessStepOverView(AnswerOrderListCallback.this.orderShowView.getContext());
                        AnswerOrderListCallback.this.orderShowView.processView.rootLayout.addView(stepOverView, AnswerOrderListCallback.this.orderShowView.processView.rootLayout.getChildCount() - 1);
                        stepOverView.setStep(1, false, orderInfo2.getOrderId());
                        AnswerOrderProcessView.AnswerOrderProcessOrderShowView showView = AnswerOrderListCallback.this.orderShowView;
                        // The card removes itself from the root layout before the place-order step
                        // for the edited order is added.
                        showView.processView.rootLayout.removeView(showView);
                        // Built from the tapped order's own fields plus the account number from
                        // ApiClient, so the place-order step and the history entry start from that
                        // order's values.
                        PlaceOrderData placeOrderData = new PlaceOrderData(ApiClient.account.getAccountNo(), orderInfo2.getSymbol(), orderInfo2.getSide(), orderInfo2.getOrderType(), orderInfo2.getPrice(), orderInfo2.getTimeInForce(), orderInfo2.getQuantity(), false, orderInfo2.getOrderId(), orderInfo2.getSymbol(), orderInfo2.getCurrency());
                        AnswerOrderProcessView.AnswerOrderProcessOrderShowView.requestOrders(AnswerOrderListCallback.this.orderShowView, 1, orderInfo2.getOrderId(), list, placeOrderData);
                        AnswerOrderListCallback.this.orderShowView.processView.addPlaceOrderStep(placeOrderData);
                        TradeSummary tradeSummary = new TradeSummary();
                        // Recorded with node type 0 and without order details or an order list,
                        // unlike the entries AnswerOrderStepCallback builds.
                        tradeSummary.setNodeType(0);
                        tradeSummary.setCreateDate(System.currentTimeMillis());
                        tradeSummary.setTrade(placeOrderData);
                        AnswerOrderListCallback.this.orderShowView.processView.history.add(tradeSummary);
                    }
                });
            }
        }
    }
}
