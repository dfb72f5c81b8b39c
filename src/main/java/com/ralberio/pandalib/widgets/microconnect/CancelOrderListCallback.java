/*
 * After a successful cancel request, runs the caller's Runnable and then shows the localized
 * cancel-success toast in the order list view's context; onFailure is not overridden here.
 */
package com.ralberio.pandalib.widgets.microconnect;

import ui.ToastHelper;

import network.api.ResultCallback;

class CancelOrderListCallback extends ResultCallback<Object> {
    public final MicroConOrderListView orderListView;
    public final Runnable onSuccess;

    public CancelOrderListCallback(MicroConOrderListView orderListView, Runnable runnable) {
        this.orderListView = orderListView;
        onSuccess = runnable;
    }

    @Override
    public void onSuccess(Object o) {
        super.onSuccess(o);
        onSuccess.run();
        ToastHelper.show("js_string_cancel_success", orderListView.getContext(), 0);
    }
}
