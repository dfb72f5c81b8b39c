/*
 * Reads buy_power and currency from the response, stores the parsed amount in the buy view's
 * feeRate and shows it there, formatted with that currency.
 */
package com.ralberio.pandalib.widgets.finloop;

import com.google.gson.internal.LinkedTreeMap;

import com.ralberio.pandalib.utils.AppUtils;

import network.api.ResultCallback;

/* package */ class BuyPowerCallback extends ResultCallback<LinkedTreeMap<String, String>> {
    private final FinloopBondBuyView buyView;

    public BuyPowerCallback(FinloopBondBuyView buyView) {
        this.buyView = buyView;
    }

    @Override
    public void onSuccess(LinkedTreeMap<String, String> result) {
        super.onSuccess(result);
        String str = result.get("buy_power");
        String currency = result.get("currency");
        // A missing buy_power counts as 0.0, and a non-numeric string throws
        // NumberFormatException.
        buyView.feeRate = Double.parseDouble(str != null ? str : "0.0");
        buyView.buyPowerText.setText(AppUtils.formatPriceWithUnit(buyView.feeRate, currency));
    }
}
