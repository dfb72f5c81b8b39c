package com.melritec.account.ui;

import android.text.method.LinkMovementMethod;

/** Lets the links (ClickableSpans) of an agreement text be tapped. */
public class ClickMovementMethod extends LinkMovementMethod {
    private static ClickMovementMethod instance;

    public static ClickMovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickMovementMethod();
        }
        return instance;
    }
}
