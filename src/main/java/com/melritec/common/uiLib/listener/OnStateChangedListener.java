/*
 * Receives the ViewCallback passed as spinner together with its new state string.
 */
package com.melritec.common.uiLib.listener;

public interface OnStateChangedListener {
    void onStateChanged(ViewCallback spinner, String newState);
}
