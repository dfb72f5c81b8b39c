package com.melritec.common.uiLib.keyboard;

/**
 * Told when the in-app keyboard is shown, and when it is hidden (with the text of the input it served).
 */
public interface KeyboardActionListener {

    void onHide(String text);

    void onShow();
}
