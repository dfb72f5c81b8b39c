/*
 * Drives the auth steps for a buy card inside an order process view's stepContainer. For status 1
 * or 2, an animated transition swaps the buy card for a no-user-auth tip view set to that status.
 * When the tip reports a status change, the tip is swapped back for the same buy card. For status
 * 0 a first-buy auth dialog is shown, and its callback requests the auth status and then makes the
 * same swap with status 0. Any other status does nothing.
 */
package com.ralberio.pandalib.widgets.microconnect;

import android.transition.TransitionManager;

import com.google.gson.internal.LinkedTreeMap;

import network.api.ApiClient;
import network.api.ResultCallback;

import api.BondApi;

class OrderStepListener implements MicroConSPVRepoBuyCardView.OnRepoBuyListener {
    /**
     * Gives the path to the process view whose stepContainer holds the buy card and the tip views.
     */
    public final ProcessStatusCallback stepHolder;
    public final MicroConSPVRepoBuyCardView buyCardView;

    public OrderStepListener(ProcessStatusCallback stepHolder, MicroConSPVRepoBuyCardView buyCardView) {
        this.stepHolder = stepHolder;
        this.buyCardView = buyCardView;
    }

    @Override
    public void onStepChanged(int status) {
        if (status == 0) {
            // The tip is shown only after the getAuthStatus reply arrives; the reply's contents
            // are not read, and status 0 is passed on unchanged.
            MicroconDialogs.showFirstBuyAuthDialog(stepHolder.processView.getContext(), () -> checkUserAuth(buyCardView, status));
        } else if (status == 1) {
            TransitionManager.beginDelayedTransition(stepHolder.processView.stepContainer);
            // The buy card is detached, not discarded: this listener keeps the reference, so the
            // same instance is added back when the tip calls onStatusChanged.
            stepHolder.processView.stepContainer.removeView(buyCardView);
            final MicroconNoUserAuthTipView tipView = new MicroconNoUserAuthTipView(stepHolder.processView.getContext(), null);
            stepHolder.processView.stepContainer.addView(tipView);
            tipView.setStatus(status);
            tipView.setStatusChangeListener(new MicroconNoUserAuthTipView.StatusChangeListener() {
                @Override
                public void onStatusChanged() {
                    TransitionManager.beginDelayedTransition(stepHolder.processView.stepContainer);
                    stepHolder.processView.stepContainer.removeView(tipView);
                    stepHolder.processView.stepContainer.addView(buyCardView);
                }
            });
        } else if (status == 2) {
            TransitionManager.beginDelayedTransition(stepHolder.processView.stepContainer);
            stepHolder.processView.stepContainer.removeView(buyCardView);
            final MicroconNoUserAuthTipView authTipView = new MicroconNoUserAuthTipView(stepHolder.processView.getContext(), null);
            stepHolder.processView.stepContainer.addView(authTipView);
            authTipView.setStatus(status);
            authTipView.setStatusChangeListener(new MicroconNoUserAuthTipView.StatusChangeListener() {
                @Override
                public void onStatusChanged() {
                    TransitionManager.beginDelayedTransition(stepHolder.processView.stepContainer);
                    stepHolder.processView.stepContainer.removeView(authTipView);
                    stepHolder.processView.stepContainer.addView(buyCardView);
                }
            });
        }
    }

    /**
     * Reverses the swap by removing the given tip and re-adding the kept buy card, animated as one
     * transition on the container.
     */
    private void replaceAuthTip(MicroconNoUserAuthTipView authTipView, MicroConSPVRepoBuyCardView buyCardView) {
        TransitionManager.beginDelayedTransition(stepHolder.processView.stepContainer);
        stepHolder.processView.stepContainer.removeView(authTipView);
        stepHolder.processView.stepContainer.addView(buyCardView);
    }
    
    private void checkUserAuth(MicroConSPVRepoBuyCardView buyCardView, int status) {
        ApiClient.createService(BondApi.class).getAuthStatus().enqueue(new ResultCallback<LinkedTreeMap<String, String>>() {
            @Override
            public void onSuccess(LinkedTreeMap<String, String> data) {
                super.onSuccess(data);
                // beginDelayedTransition must come before the remove and the add, so both changes
                // are captured and animated together.
                TransitionManager.beginDelayedTransition(stepHolder.processView.stepContainer);
                stepHolder.processView.stepContainer.removeView(buyCardView);
                
                final MicroconNoUserAuthTipView authTipView = new MicroconNoUserAuthTipView(stepHolder.processView.getContext(), null);
                stepHolder.processView.stepContainer.addView(authTipView);
                authTipView.setStatus(status);
                authTipView.setStatusChangeListener(()->replaceAuthTip(authTipView, buyCardView));
            }
        });
    }
}
