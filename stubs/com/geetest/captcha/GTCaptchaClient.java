package com.geetest.captcha;

import java.util.UUID;

/**
 * Stand-in for the GeeTest captcha SDK (not served by any registry). A challenge waits for the user:
 * nothing passes it on its own. The one waiting is pending(); solve() (the user passed it) answers
 * with a ticket, cancel() as a user who closed it.
 */
public final class GTCaptchaClient {
    public interface Listener {
        void onSuccess(String ticket);

        void onFailure(String code, String message);
    }

    private static GTCaptchaClient pending;
    private final Listener listener;

    private GTCaptchaClient(Listener listener) {
        this.listener = listener;
    }

    /** Shows a challenge; [listener] hears how it ends. */
    public static void verify(Listener listener) {
        pending = new GTCaptchaClient(listener);
    }

    /** The challenge on screen, or null. */
    public static GTCaptchaClient pending() {
        return pending;
    }

    public void solve() {
        pending = null;
        listener.onSuccess("gt-" + UUID.randomUUID());
    }

    public void cancel() {
        pending = null;
        listener.onFailure("-1", "cancelled");
    }
}
