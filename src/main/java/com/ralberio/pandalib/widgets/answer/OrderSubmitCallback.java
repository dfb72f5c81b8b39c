/*
 * Uses the cash balance fetched for a buy order to set the view's buying power and the largest buy
 * quantity it allows, then shows that limit for the order's side.
 */
package com.ralberio.pandalib.widgets.answer;

import com.ralberio.pandalib.http.data.sse.CashBalanceData;
import com.ralberio.pandalib.http.data.sse.PlaceOrderData;
import com.ralberio.pandalib.http.data.sse.QuoteData;

import network.api.ResultCallback;

class OrderSubmitCallback extends ResultCallback {
    public final AnswerPlaceOrderView orderView;
    public final QuoteData order;
    public final PlaceOrderData request;

    public OrderSubmitCallback(AnswerPlaceOrderView view, QuoteData data, PlaceOrderData pod) {
        orderView = view;
        order = data;
        request = pod;
    }

    @Override
    public void onSuccess(Object data) {
        CashBalanceData account = (CashBalanceData) data;
        try {
            orderView.buyingPower = orderView.inputValidator.parsePrice(account.getTotalAvailableCash());
            double prevClose = orderView.inputValidator.parsePrice(order.getPrevClose());
            // The previous close is floored at 0.2 before it is used as the unit price, so a
            // previous close of 0 or below counts as 0.2.
            orderView.maxBuyQuantity = orderView.priceCalculator.calculateMaxQuantity(
                    orderView.buyingPower,
                    Math.max(prevClose, 0.2));
            orderView.viewUpdater.updateMaxQuantity(request.getSide(), orderView.maxBuyQuantity);
        } catch (Exception ignored) {
        }
    }
}
