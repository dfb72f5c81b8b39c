package com.mobile.auth.gatewayauth;

import android.view.View;

import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

/**
 * Stand-in for the carrier one-tap login SDK's page config (the SDK is not served by any registry):
 * the app's own layout for the SDK's auth page and the delegate that binds it.
 */
public class AuthRegisterXmlConfig {
    private final int layoutId;
    private final AbstractPnsViewDelegate delegate;
    /** The login button's text (null: the SDK's) and the app's views above the page. */
    String loginText;
    View[] header = new View[0];

    AuthRegisterXmlConfig(int layoutId, AbstractPnsViewDelegate delegate) {
        this.layoutId = layoutId;
        this.delegate = delegate;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public AbstractPnsViewDelegate getDelegate() {
        return delegate;
    }

    /** The page with [header] views on top and its login button reading [loginText]. */
    public AuthRegisterXmlConfig withHeader(String loginText, View... header) {
        this.loginText = loginText;
        this.header = header;
        return this;
    }

    public static class Builder {
        private int layoutId;
        private AbstractPnsViewDelegate delegate;

        public Builder setLayout(int layoutId, AbstractPnsViewDelegate delegate) {
            this.layoutId = layoutId;
            this.delegate = delegate;
            return this;
        }

        public AuthRegisterXmlConfig build() {
            return new AuthRegisterXmlConfig(layoutId, delegate);
        }
    }
}
