/*
 * A result callback whose success handler does nothing; the constructor's argument is not stored.
 */
package com.ralberio.pandalib.widgets.microconnect;

import network.api.ResultCallback;

class NoOpCallback extends ResultCallback<Object> {

    public NoOpCallback(HistoryInfoCallback finalPendingSteps) {
    }

    @Override
    public void onSuccess(Object unused) {

    }
}
