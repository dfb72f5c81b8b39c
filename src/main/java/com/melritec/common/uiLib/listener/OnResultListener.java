package com.melritec.common.uiLib.listener;

/**
 * Has a single method, so it can be implemented with a lambda.
 */
public interface OnResultListener {
    void onResult(String result);
}
