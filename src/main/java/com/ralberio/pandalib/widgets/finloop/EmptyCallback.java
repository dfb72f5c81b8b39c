/*
 * Ignores its constructor argument and any successful response, for requests whose result goes
 * unused.
 */
package com.ralberio.pandalib.widgets.finloop;

import network.api.ResultCallback;

/* package */ class EmptyCallback extends ResultCallback<Object> {

    public EmptyCallback(HistoryUploadCallback historyUploadCallback) {
    }

    @Override
    public void onSuccess(Object o) {
    }
}
