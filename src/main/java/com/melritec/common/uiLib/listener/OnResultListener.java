package com.melritec.common.uiLib.listener;

/**
 * Told the result of an action (e.g. the path of a shared image, "" when none).
 */
public interface OnResultListener {
    void onResult(String result);
}
