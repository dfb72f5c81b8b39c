/*
 * Reads the risk level from a risk assessment response into the buy view's productType.
 */
package com.ralberio.pandalib.widgets.finloop;

import com.google.gson.internal.LinkedTreeMap;

import network.api.ResultCallback;

class FinloopRiskLevelCallback extends ResultCallback {

    public final FinloopBondBuyView view;

    public FinloopRiskLevelCallback(FinloopBondBuyView view) {
        this.view = view;
    }

    @Override
    public void onSuccess(Object data) {
        LinkedTreeMap<String, Object> result = (LinkedTreeMap<String, Object>) data;
        super.onSuccess(result);

        LinkedTreeMap<String, Object> piData = (LinkedTreeMap<String, Object>) result.get("risk_result");
        // When the response has no risk_result, productType keeps whatever value it had before.
        // When risk_result is present, it must contain risk_level, or toString fails.
        if (piData != null) {
            view.productType = piData.get("risk_level").toString();
        }
    }
}
