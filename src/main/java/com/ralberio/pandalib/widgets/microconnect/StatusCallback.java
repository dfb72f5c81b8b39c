/*
 * Stores an auth status reply on a buy card as the string pendingAction. Status "0" without data
 * becomes "0", while "0" with data becomes "ok" and also copies data's "msis_account" into
 * accountId. Statuses "1" and "2" are copied as they are, and a missing or other status leaves
 * both fields untouched.
 */
package com.ralberio.pandalib.widgets.microconnect;

import com.google.gson.internal.LinkedTreeMap;

import network.api.ResultCallback;

class StatusCallback extends ResultCallback {
    public final MicroConSPVRepoBuyCardView buyCardView;

    public StatusCallback(MicroConSPVRepoBuyCardView buyCardView) {
        this.buyCardView = buyCardView;
    }

    @Override
    public void onSuccess(Object data) {
        LinkedTreeMap value = ((LinkedTreeMap) data);
        super.onSuccess(value);

        if (value.get("status") != null) {
            String status = value.get("status").toString();
            switch (status) {
                case "0": {
                    if (value.get("data") == null) {
                        buyCardView.pendingAction = "0";
                    } else {
                        buyCardView.pendingAction = "ok";
                        // The data value must itself be a map with a non-null "msis_account";
                        // otherwise the cast or toString throws.
                        LinkedTreeMap dataValue = ((LinkedTreeMap) value.get("data"));
                        buyCardView.accountId = dataValue.get("msis_account").toString();
                    }
                    break;
                }
                case "1": {
                    buyCardView.pendingAction = "1";
                    break;
                }
                case "2":
                    buyCardView.pendingAction = "2";
                    break;
            }
        }
    }
}
