/*
 * Configures the order view from the stock list for the order: title, lot size, exchange flag,
 * currency label, and the handlers of the quantity step buttons and the confirm button. Each item
 * is applied in turn, so with several items the last one processed wins and the confirm handler
 * captures that item. The request is also changed: its reference id becomes the display name and
 * its request id becomes the currency.
 */
package com.ralberio.pandalib.widgets.answer;

import android.view.View;
import android.widget.TextView;

import com.ralberio.pandalib.R;
import com.ralberio.pandalib.http.data.sse.PlaceOrderData;
import com.ralberio.pandalib.http.data.sse.StockInfo;

import network.api.ResultCallback;

import java.util.List;

class PriceQuoteCallback extends ResultCallback<List<StockInfo>> {
    public final AnswerPlaceOrderView orderView;
    public final PlaceOrderData request;

    public PriceQuoteCallback(AnswerPlaceOrderView view, PlaceOrderData data) {
        orderView = view;
        request = data;
    }

    /**
     * Steps the held quantity up through adjustQuantity with the lot size, shows it, and refreshes
     * the amount and cost.
     */
    private void increaseQuantity(PlaceOrderData data, View view) {
        orderView.orderQuantity = orderView.priceCalculator.adjustQuantity(
                orderView.orderQuantity, orderView.lotSize, true);
        orderView.viewUpdater.setQuantity(orderView.orderQuantity);
        AnswerPlaceOrderView.refreshAmountAndCost(orderView, data);
    }

    private void submitOrder(StockInfo info, PlaceOrderData data, View view) {
        long now = System.currentTimeMillis();
        // Ignores clicks within one second of the previous one
        if (now - orderView.lastActionTime <= 1000L) {
            return;
        }
        // Only an accepted click moves lastActionTime, so with clicks at 0, 800 and 1500 ms the
        // one at 800 is ignored and 1500 is accepted, since 1500 - 0 exceeds 1000.
        orderView.lastActionTime = now;
        // The quantity comes from the input text rather than orderQuantity, so a typed value is
        // validated as entered.
        String qtyStr = orderView.quantityInput.getText().toString();
        long qty = orderView.inputValidator.parseQuantity(qtyStr);
        boolean valid = orderView.inputValidator.validateOrder(
                orderView.orderPrice, qty, info.getNameCn(),
                data.getSide(), data.getOrderType(),
                orderView.lotSize, orderView.maxBuyQuantity, orderView.maxSellQuantity);
        // Conditional orders must also pass a second check: trailing-stop types validate the
        // trigger price and tracking value, while other conditional types validate only the
        // trigger price.
        if (valid && orderView.isConditionalOrder(data.getOrderType())) {
            if (orderView.isTrailingStopOrder(data.getOrderType())) {
                valid = orderView.inputValidator.isValidTracking(
                        orderView.triggerPrice, orderView.trackingValue, orderView.trackingType);
            } else {
                valid = orderView.inputValidator.isValidTriggerPrice(orderView.triggerPrice);
            }
        }
        if (valid) {
            orderView.confirmOrder(data, qty, orderView.orderPrice, info.getNameCn());
        }
    }

    private void decreaseQuantity(PlaceOrderData data, View view) {
        orderView.orderQuantity = orderView.priceCalculator.adjustQuantity(
                orderView.orderQuantity, orderView.lotSize, false);
        orderView.viewUpdater.setQuantity(orderView.orderQuantity);
        AnswerPlaceOrderView.refreshAmountAndCost(orderView, data);
    }

    @Override
    public void onSuccess(List<StockInfo> data) {
        for(int i = 0 ; i < data.size() ;i++){
            try {
                StockInfo info = data.get(i);
                request.setReferenceId(info.getDisplayName(orderView.getContext()));
                orderView.titleText.setText(info.getSymbolWithName(orderView.getContext()));
                // An unparseable lot size throws here and skips the rest of this item, so its
                // flag, handlers and currency are not applied.
                orderView.lotSize = Integer.parseInt(info.getLotSize());
                orderView.flagImage.setImageResource(info.getExchangeIcon());
                orderView.findViewById(R.id.jf_iv_place_order_nom_up).setOnClickListener(v -> increaseQuantity(request, v));
                orderView.findViewById(R.id.jf_iv_place_order_num_d).setOnClickListener(v -> decreaseQuantity(request, v));
                orderView.confirmButton.setOnClickListener(v -> submitOrder(info, request, v));
                request.setRequestId(info.getCurrency());
                TextView costUnitTv = orderView.findViewById(R.id.jf_tv_place_order_price_now_confirm_unit);
                costUnitTv.setText(info.getCurrency());
            }catch (Exception e){
            }

        }



    }
}
