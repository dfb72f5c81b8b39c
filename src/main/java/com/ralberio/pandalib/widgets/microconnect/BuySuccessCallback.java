/*
 * Completes a buy order on the order-process screen. Success or failure re-enables the card's buy
 * button. On success, when the card has a repoBuyListener, an animated transition swaps the card
 * out for a step-over tip view and a status view for the returned order. The order is also wrapped
 * and queued in pendingSteps. When currentStep is non-zero, a channel-detail request is sent whose
 * HistoryInfoCallback saves that queue as history.
 */
package com.ralberio.pandalib.widgets.microconnect;

import android.transition.TransitionManager;

import com.ralberio.pandalib.R;

import app.order.OrderInfo;
import app.order.OrderWrapper;
import app.order.RepoInfo;
import api.BondApi;
import network.api.ApiClient;
import network.api.ResultCallback;
import retrofit2.Call;

class BuySuccessCallback extends ResultCallback {
    public final MicroConSPVRepoBuyCardView buyCardView;
    public final RepoInfo listener;

    public BuySuccessCallback(MicroConSPVRepoBuyCardView buyCardView, RepoInfo listener) {
        this.buyCardView = buyCardView;
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object unused) {
        final OrderInfo orderInfo = (OrderInfo) unused;
        super.onSuccess(orderInfo);
        buyCardView.findViewById(R.id.jf_tv_microcon_spv_buy_button).setEnabled(true);
        if (buyCardView.repoBuyListener != null) {
            // The cast requires the card's listener to be an OrderStepListener; it gives the path
            // to the process view and its stepContainer.
            OrderStepListener listener1 = (OrderStepListener) buyCardView.repoBuyListener;
            TransitionManager.beginDelayedTransition(listener1.stepHolder.processView.stepContainer);
            listener1.stepHolder.processView.stepContainer.removeView(listener1.buyCardView);

            TransitionManager.beginDelayedTransition(listener1.stepHolder.processView.stepContainer);
            final MicroconOrderProcessStepOverView stepOverView = new MicroconOrderProcessStepOverView(listener1.stepHolder.processView.getContext());
            listener1.stepHolder.processView.stepContainer.addView(stepOverView);
            stepOverView.setupTip(true, listener, orderInfo);

            final OrderWrapper orderWrapper = new OrderWrapper();
            orderWrapper.setOrder(orderInfo);
            // Queued before the channel-detail request, so the pendingSteps list that
            // HistoryInfoCallback serializes already includes this order.
            listener1.stepHolder.processView.pendingSteps.add(orderWrapper);

            final MicroConOrderProcessView holder = listener1.stepHolder.processView;
            if (holder.currentStep != 0) {
                ApiClient.createService(BondApi.class).getChannelDetail(holder.currentStep, "desc").enqueue(new HistoryInfoCallback(holder));
            }

            TransitionManager.beginDelayedTransition(listener1.stepHolder.processView.stepContainer);
            final MicroconOrderProcessStatusView statusView = new MicroconOrderProcessStatusView(listener1.stepHolder.processView.getContext(), null);
            listener1.stepHolder.processView.stepContainer.addView(statusView);
            statusView.loadOrderStatus(listener, orderInfo, false);
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        super.onFailure(call, t);
        buyCardView.findViewById(R.id.jf_tv_microcon_spv_buy_button).setEnabled(true);
    }
}
