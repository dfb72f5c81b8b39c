/*
 * Handles the positions list returned for a buy order. Each entry whose symbol matches the order's
 * symbol under AppUtils.isSameCode has its average cost price and total quantity copied onto the
 * order view, which then refreshes its cost display for the order's side.
 */
package com.ralberio.pandalib.widgets.answer;

import com.ralberio.pandalib.http.data.sse.PlaceOrderData;
import com.ralberio.pandalib.http.data.sse.StockListResponse;
import com.ralberio.pandalib.utils.AppUtils;

import network.api.ResultCallback;

class CostPriceCallback extends ResultCallback {
    public final AnswerPlaceOrderView orderView;
    public final PlaceOrderData request;

    public CostPriceCallback(AnswerPlaceOrderView view, PlaceOrderData data) {
        orderView = view;
        request = data;
    }

    @Override
    public void onSuccess(Object data) {
        StockListResponse response = (StockListResponse) data;
        // An exception from parsing or from the refresh ends the loop silently, leaving values
        // from earlier matches in place.
        try {
            for (StockListResponse.StockInfo info : response.getStockList()) {
                if (!AppUtils.isSameCode(info.getSymbol(), request.getSymbol())) {
                    continue;
                }
                orderView.holdingAvgPrice = orderView.inputValidator.parsePrice(info.getAverageCostPrice());
                orderView.holdingQuantity = (int) orderView.inputValidator.parseQuantity(info.getTotalQuantity());
                AnswerPlaceOrderView.refreshCost(orderView, request.getSide());
            }
        } catch (Exception ignored) {
        }
    }
}
