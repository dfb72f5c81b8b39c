/*
 * On a successful cancel tied to an order status view, runs the given Runnable and then shows the
 * cancel-success toast in that view's context; onFailure is left to the base.
 */
package com.ralberio.pandalib.widgets.microconnect;

import ui.ToastHelper;

import network.api.ResultCallback;

class CancelStatusCallback extends ResultCallback<Object> {
    public final MicroconOrderProcessStatusView statusView;
    public final Runnable onSuccess;

    public CancelStatusCallback(MicroconOrderProcessStatusView statusView, Runnable runnable) {
        this.statusView = statusView;
        onSuccess = runnable;
    }

    @Override
    public void onSuccess(Object o) {
        super.onSuccess(o);
        onSuccess.run();
        ToastHelper.show("js_string_cancel_success", statusView.getContext(), 0);
    }
}
