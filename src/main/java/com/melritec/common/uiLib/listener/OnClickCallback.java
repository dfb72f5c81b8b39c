package com.melritec.common.uiLib.listener;

/**
 * Told of a click on an area that has no view of its own (e.g. outside a popup's content).
 */
public interface OnClickCallback {
    void onClick();
}
