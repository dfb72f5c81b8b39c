/*
 * Reacts to the PI status response for a repo order process. When pi_verify is true, it adds a buy
 * card to the process view and fills it from three separate requests: buy status, buying power for
 * the repo, and the repo list filtered by the order tag. It also attaches an OrderStepListener to
 * the card. Otherwise it adds a status view that shows that PI verification is required.
 */
package com.ralberio.pandalib.widgets.microconnect;

import com.google.gson.internal.LinkedTreeMap;
import com.ralberio.pandalib.widgets.finloop.FinloopBondProcessStatusView;

import api.BondApi;

import network.api.ApiClient;
import network.api.ResultCallback;

class ProcessStatusCallback extends ResultCallback {

    public final MicroConOrderProcessView processView;
    public final String repoCode;
    public final String orderTag;

    public ProcessStatusCallback(MicroConOrderProcessView processView, String repoCode,
                                 String orderTag) {
        this.processView = processView;
        this.repoCode = repoCode;
        this.orderTag = orderTag;
    }

    @Override
    public void onSuccess(Object data) {
        LinkedTreeMap<String, Object> result = (LinkedTreeMap<String, Object>) data;
        super.onSuccess(result);

        // Boolean.TRUE.equals treats a missing or non-boolean pi_verify as false, which leads to
        // the PI-required branch.
        boolean pi_verify = Boolean.TRUE.equals(result.get("pi_verify"));

        if (pi_verify) {
            MicroConSPVRepoBuyCardView buyCardView = new MicroConSPVRepoBuyCardView(processView.getContext(), null);
            processView.stepContainer.addView(buyCardView);

            // The three requests run independently, and each callback updates the same card when
            // its own response arrives.
            ApiClient.createService(BondApi.class).getBuyStatus().enqueue(new StatusCallback(buyCardView));
            ApiClient.createService(BondApi.class).getBuyPower(repoCode).enqueue(new BuyPowerCallback(buyCardView));
            ApiClient.createService(BondApi.class).getRepoList( "", repoCode, 0).enqueue(new BuyResultCallback(buyCardView, orderTag));

            buyCardView.setOnRepoBuyListener(new OrderStepListener(this, buyCardView));
        }
        else {
            FinloopBondProcessStatusView processStatusView = new FinloopBondProcessStatusView(processView.getContext(), null);
            processView.stepContainer.addView(processStatusView);
            processStatusView.showPiRequired();
        }
    }
}
