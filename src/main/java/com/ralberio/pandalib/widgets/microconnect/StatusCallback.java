package com.ralberio.pandalib.widgets.microconnect;

import com.google.gson.internal.i_2;

import network.api.ResultCallback;

/**
 * Maps the response "status" onto buyCardView.pendingAction. A missing status or any other value
 * leaves it unchanged.
 */
class StatusCallback extends ResultCallback {
    public final MicroConSPVRepoBuyCardView buyCardView;

    public StatusCallback(MicroConSPVRepoBuyCardView buyCardView) {
        this.buyCardView = buyCardView;
    }

    @Override
    public void onSuccess(Object data) {
        i_2 value = ((i_2) data);
        super.onSuccess(value);

        if (value.get("status") != null) {
            String status = value.get("status").toString();
            switch (status) {
                case "0": {
                    // Status "0" with no data gives "0". With data it gives "ok" and also records
                    // the account id.
                    if (value.get("data") == null) {
                        buyCardView.pendingAction = "0";
                    } else {
                        buyCardView.pendingAction = "ok";
                        i_2 dataValue = ((i_2) value.get("data"));
                        // "msis_account" must be present, or toString on null throws.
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
