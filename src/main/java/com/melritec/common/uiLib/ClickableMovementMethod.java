package com.melritec.common.uiLib;

import android.text.method.LinkMovementMethod;

/**
 * Lets the clickable spans of a text (agreement links) take taps.
 */
public class ClickableMovementMethod extends LinkMovementMethod {
    private static ClickableMovementMethod instance;

    public static ClickableMovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickableMovementMethod();
        }
        return instance;
    }
}
