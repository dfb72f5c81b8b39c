/*
 * Handles the quote list for the order being placed. The first quote sets the market price and the
 * quote display, and for MO and AO orders it also sets the order price and amount. It then starts
 * the follow-up requests for the side: a buy fetches positions and cash balance, a sell fetches
 * positions, and any other side fetches nothing.
 */
package com.ralberio.pandalib.widgets.answer;

import com.ralberio.pandalib.http.data.sse.PlaceOrderData;
import com.ralberio.pandalib.http.data.sse.QuoteData;
import com.ralberio.pandalib.utils.AppUtils;

import api.BondApi;

import network.api.ApiClient;
import network.api.ResultCallback;

import java.util.List;

class PlaceOrderCallback extends ResultCallback {
    public final AnswerPlaceOrderView orderView;
    public final PlaceOrderData request;

    public PlaceOrderCallback(AnswerPlaceOrderView view, PlaceOrderData data) {
        orderView = view;
        request = data;
    }

    @Override
    public void onSuccess(Object data) {
        List<QuoteData> quotes = (List<QuoteData>) data;
        // An empty list returns before any reporting, display update or follow-up request.
        if (quotes.isEmpty()) {
            return;
        }
        {
            AppUtils.reportActionAsync("LONGPORT");
        }
        QuoteData quote = quotes.get(0);
        try {
            orderView.marketPrice = orderView.inputValidator.parsePrice(quote.getPrevClose());
            orderView.viewUpdater.updateQuote(quote);

            if ("MO".equals(request.getOrderType()) ||
                    "AO".equals(request.getOrderType())) {
                // For example, a previous close of 0.15 with quantity 100 gives price 0.2 and
                // amount 20; other order types keep the amount already on the view.
                orderView.orderPrice = Math.max(orderView.marketPrice, 0.2);
                orderView.orderAmount = orderView.orderPrice * orderView.orderQuantity;
                orderView.viewUpdater.setPrice(orderView.orderPrice);
            }
            orderView.viewUpdater.setAmount(orderView.orderAmount);
            orderView.viewUpdater.showCost(request.getOrderType(), orderView.orderPrice);
        } catch (Exception e) {
        }
        // These requests sit outside the try block, so they are still sent when updating the
        // display throws.
        if ("Buy".equals(request.getSide())) {//买入时更新可用现金
            ApiClient.createService(BondApi.class).getStockPositions(ApiClient.account.getAccountNo())
                    .enqueue(new CostPriceCallback(orderView, request));
            // The request id passed here is the value PriceQuoteCallback sets from the stock's
            // currency, when that callback has run.
            ApiClient.createService(BondApi.class).getCashBalance(ApiClient.account.getAccountNo(), request.getRequestId())
                    .enqueue(new OrderSubmitCallback(orderView, quote, request));
        } else if ("Sell".equals(request.getSide())) { //卖出时更新持仓
            ApiClient.createService(BondApi.class).getStockPositions(ApiClient.account.getAccountNo())
                    .enqueue(new SellPositionCallback(orderView, request));
        }
    }
}
