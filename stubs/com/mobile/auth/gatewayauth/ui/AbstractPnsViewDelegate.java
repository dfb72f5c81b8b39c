package com.mobile.auth.gatewayauth.ui;

import android.view.View;

/** Stand-in for the carrier one-tap login SDK: binds the app's own views on the SDK's auth page. */
public abstract class AbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);
}
