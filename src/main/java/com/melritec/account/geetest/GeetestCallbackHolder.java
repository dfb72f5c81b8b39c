package com.melritec.account.geetest;

/**
 * What to do once the member is through the captcha and logged in again.
 */
public final class GeetestCallbackHolder {
    /** Run after the next login; null when nothing waits. */
    public static Runnable pendingAction;
    /** Run once the login screen is through (e.g. closing the screens behind it). */
    public static Runnable callback;

    private GeetestCallbackHolder() {
    }
}
