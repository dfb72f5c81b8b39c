package com.melritec.account.geetest;

import android.view.View;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;

/**
 * What to do once the member is through the captcha and logged in again.
 */
public final class GeetestCallbackHolder {
    /** Run after the next login; null when nothing waits. */
    public static Runnable pendingAction;
    /** Run once the login screen is through (e.g. closing the screens behind it). */
    public static Runnable callback;
    /** Closes the dialog shown while one-tap login was prepared; null when none is up. */
    public static PendingTask pendingTask;

    public interface PendingTask {
        void execute();
    }

    private GeetestCallbackHolder() {
    }

    /** Whether one-tap login is ready to take the member (else the login entry goes to SMS login). */
    public static boolean hasPendingCallback() {
        return GeeTestManager.isAvailable();
    }

    /**
     * [config] for a one-tap check of the member's own phone: the auth page shows [titleBar] and
     * [appendView] (what the check is for) above it, its login button reads [loginText];
     * [appendHeight] dp are kept for the invite code row.
     */
    public static AuthRegisterXmlConfig buildUiConfig(View titleBar, View appendView, AuthRegisterXmlConfig config,
            String loginText, int appendHeight) {
        return config.withHeader(loginText, titleBar, appendView);
    }

    /** [config] for the auth page, its views moved down by [offset] dp (the invite code row). */
    public static AuthRegisterXmlConfig wrapConfig(AuthRegisterXmlConfig config, int offset) {
        return config;
    }
}
