/*
 * ResultCallback whose success handler does nothing and which keeps no reference to the listener
 * it is given.
 */
package com.ralberio.pandalib.widgets.answer;

import network.api.ResultCallback;

class EmptyCallback extends ResultCallback<Object> {
    // Ignores the response
    public EmptyCallback(ResultCallback<?> listener) {
    }

    @Override
    public void onSuccess(Object response) {

    }
}
