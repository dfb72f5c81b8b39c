/*
 * Handles a fetched OrderDetail by storing it on the process status view and rebinding that view
 * with its existing bond data and the new order.
 */
package com.ralberio.pandalib.widgets.finloop;

import app.data.bond.OrderDetail;

import network.api.ResultCallback;

class FinloopBondStatusCallback extends ResultCallback {

    public final FinloopBondProcessStatusView view;

    public FinloopBondStatusCallback(FinloopBondProcessStatusView view) {
        this.view = view;
    }

    @Override
    public void onSuccess(Object data) {
        OrderDetail order = (OrderDetail) data;
        super.onSuccess(order);

        view.order = order;
        view.bindOrder(view.bondData, order);
    }
}
