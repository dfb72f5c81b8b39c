/*
 * Handles the positions list for a sell order. For each entry whose symbol matches the order's
 * under AppUtils.isSameCode, it sets and shows the sell limit from the available quantity, stores
 * the average cost price and total quantity, and refreshes the cost display.
 */
package com.ralberio.pandalib.widgets.answer;

import com.ralberio.pandalib.http.data.sse.PlaceOrderData;
import com.ralberio.pandalib.http.data.sse.StockListResponse;
import com.ralberio.pandalib.utils.AppUtils;

import network.api.ResultCallback;

class SellPositionCallback extends ResultCallback {
    public final AnswerPlaceOrderView orderView;
    public final PlaceOrderData request;

    public SellPositionCallback(AnswerPlaceOrderView view, PlaceOrderData data) {
        orderView = view;
        request = data;
    }

    @Override
    public void onSuccess(Object data) { // 卖出时更新持仓
        StockListResponse response = (StockListResponse) data;
        // Any exception ends the loop silently, keeping what earlier steps already set.
        try {
            for (StockListResponse.StockInfo info : response.getStockList()) {
                if (!AppUtils.isSameCode(info.getSymbol(), request.getSymbol())) {
                    continue;
                }
                // The sell limit uses the available quantity, while holdingQuantity below takes
                // the total quantity.
                orderView.maxSellQuantity = (int) orderView.inputValidator.parseQuantity(info.getAvailableQuantity());
                orderView.viewUpdater.updateMaxQuantity(request.getSide(), orderView.maxSellQuantity);
                orderView.holdingAvgPrice = orderView.inputValidator.parsePrice(info.getAverageCostPrice());
                orderView.holdingQuantity = (int) orderView.inputValidator.parseQuantity(info.getTotalQuantity());
                AnswerPlaceOrderView.refreshCost(orderView, request.getSide());
            }
        } catch (Exception ignored) {
        }
    }
}
