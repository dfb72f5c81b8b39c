/*
 * Maps an auth status reply, a Gson map, onto an auth tip view. Status "0" with no "data" sets
 * status 0, while "0" with data calls the view's status change listener. Statuses "1" and "2" set
 * those values, and a missing or other status leaves the view unchanged.
 */
package com.ralberio.pandalib.widgets.microconnect;

import com.google.gson.internal.LinkedTreeMap;

import network.api.ResultCallback;

class NoUserAuthCallback extends ResultCallback {
    public final MicroconNoUserAuthTipView authTipView;

    public NoUserAuthCallback(MicroconNoUserAuthTipView authTipView) {
        this.authTipView = authTipView;
    }

    @Override
    public void onSuccess(Object data) {
        LinkedTreeMap dataValue = ((LinkedTreeMap) data);
        super.onSuccess(dataValue);
        if (dataValue.get("status") != null) {
            String status = dataValue.get("status").toString();
            switch (status) {
                case "0": {
                    if (dataValue.get("data") == null) {
                        authTipView.setStatus(0);
                    } else {
                        // statusChangeListener is called without a null check, so it must be set
                        // before this reply arrives.
                        authTipView.statusChangeListener.onStatusChanged();
                    }
                    break;
                }
                case "1": {
                    authTipView.setStatus(1);
                    break;
                }
                case "2":
                    authTipView.setStatus(2);
                    break;
            }
        }
    }
}
