package com.melritec.account.geetest;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The GeeTest captcha shown over a login screen (the captcha SDK is a stand-in: see stubs/).
 */
public final class GeetestUtils {
    private static WeakReference<Activity> showingOver = new WeakReference<>(null);

    private GeetestUtils() {
    }

    /** Whether a captcha is up over this activity. */
    public static boolean isShowing(Activity activity) {
        return activity != null && showingOver.get() == activity;
    }

    public static void dismiss() {
        showingOver = new WeakReference<>(null);
    }
}
