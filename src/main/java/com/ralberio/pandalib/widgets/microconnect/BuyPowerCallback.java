/*
 * Fills a buy card's funds display from a Gson map response: "buy_power" is parsed into
 * availableFunds, then the currency text and a localized balance line with the formatted amount
 * are set.
 */
package com.ralberio.pandalib.widgets.microconnect;

import app.login.LocalizedStrings;

import com.google.gson.internal.LinkedTreeMap;
import com.ralberio.pandalib.utils.AppUtils;

import network.api.ResultCallback;

class BuyPowerCallback extends ResultCallback {
    public final MicroConSPVRepoBuyCardView buyCardView;

    public BuyPowerCallback(MicroConSPVRepoBuyCardView buyCardView) {
        this.buyCardView = buyCardView;
    }

    @Override
    public void onSuccess(Object unused) {
        LinkedTreeMap value = ((LinkedTreeMap) unused);
        super.onSuccess(value);
        // Parsing runs first because the balance line reads availableFunds; a missing key or
        // non-numeric string throws here before any text changes.
        buyCardView.availableFunds = Double.parseDouble((String) value.get("buy_power"));

        buyCardView.currencyText.setText(((CharSequence) value.get("currency")));
        buyCardView.balanceText.setText(LocalizedStrings.getInstance().getString("jf_string_balance") + AppUtils.formatPriceWithUnit(buyCardView.availableFunds, ""));
    }
}
