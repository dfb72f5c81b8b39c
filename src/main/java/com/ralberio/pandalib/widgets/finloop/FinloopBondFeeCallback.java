/*
 * Fetches a bond order's fee quote and turns it into a confirmed order. onSuccess parses the
 * quoted order fee and accrued interest and builds the order parameters from the ISIN, the buy
 * view's customer price and face amount, and the order type. It then opens a confirmation dialog.
 * Confirming runs submitOrder with that same map, which posts the order and, on success, passes
 * the returned order_uuid and inquiryNo to the view's order listener.
 */
package com.ralberio.pandalib.widgets.finloop;

import api.BondApi;

import com.google.gson.internal.LinkedTreeMap;
import com.ralberio.pandalib.widgets.OrderDialogs;

import network.api.ApiClient;
import network.api.ResultCallback;

import retrofit2.Call;

import java.util.HashMap;

class FinloopBondFeeCallback extends ResultCallback<LinkedTreeMap<String, Object>> {

    public final FinloopBondBuyView view;
    public final String isin;
    public final int orderType;

    public FinloopBondFeeCallback(FinloopBondBuyView view, String isin, int orderType) {
        this.view = view;
        this.isin = isin;
        this.orderType = orderType;
    }

    @Override
    public void onSuccess(LinkedTreeMap<String, Object> data) {
        super.onSuccess(data);

        double apply_order_fee;
        double apply_accruedInterest;

        // Prefixing with "" turns whatever Gson produced into text before parsing, so a value of
        // 12.5 becomes "12.5" and then 12.5. A missing key yields the text "null", which
        // Double.parseDouble rejects by throwing NumberFormatException.
        apply_order_fee = Double.parseDouble("" + data.get("apply_order_fee"));
        apply_accruedInterest = Double.parseDouble("" + data.get("apply_accruedInterest"));
        HashMap<String, String> params = new HashMap<>();
        params.put("isin", isin);
        params.put("customer_price", view.customerPrice + "");
        params.put("nominal_value", view.faceAmount + "");
        params.put("order_type", String.valueOf(orderType));
        params.put("apply_order_fee", apply_order_fee + "");
        params.put("apply_accruedInterest", apply_accruedInterest + "");
        // The confirm action receives the same params map shown in the dialog, so the order that
        // is submitted carries exactly the values the user confirmed.
        OrderDialogs.showBondOrderConfirmWithMap(view.getContext(), view.bondData, params,
                view.feeRate, view.minAssetValue, () -> submitOrder(params));
    }

    private void submitOrder(HashMap<String, String> params) {
        // The buy button stays disabled while the request is in flight to block a second
        // submission. Both onSuccess and onFailure turn it back on.
        view.buyButton.setEnabled(false);
        ApiClient.createService(BondApi.class).createBondOrder(params).enqueue(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                LinkedTreeMap<String, Object> result = (LinkedTreeMap<String, Object>) data;
                super.onSuccess(result);
                view.buyButton.setEnabled(true);

                String orderUuid = (String) result.get("order_uuid");
                String inquiryNo = (String) result.get("inquiryNo");
                view.orderListener.onOrderCreated(view.bondData, orderUuid, inquiryNo);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                view.buyButton.setEnabled(true);
            }
        });
    }
}
