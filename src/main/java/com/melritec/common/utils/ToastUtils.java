/*
 * Shows toasts on any thread using the context from AppContextHolder. Every public variant ends in
 * the private toast method, and text first turns resource ids into strings. showLongToast picks
 * LENGTH_LONG, showWithDuration chooses by its millisecond value, and all the others show
 * LENGTH_SHORT whatever their name (success, error, warning, icon).
 */
package com.melritec.common.utils;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.melritec.core.concurrent.ThreadUtils;

import appcontext.AppContextHolder;

/**
 * Short toasts from any thread; an empty message shows nothing.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    private static void toast(CharSequence message, int duration) {
        Context context = AppContextHolder.getContext();
        // Nothing is shown when there is no context yet or the message is null or empty. This also
        // covers a resource id that text could not resolve.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Runnable show = () -> Toast.makeText(context, message, duration).show();
        // On the main looper's thread the toast is shown at once. From any other thread the same
        // Runnable is handed to ThreadUtils.post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            ThreadUtils.post(show);
        }
    }

    private static CharSequence text(int resId) {
        Context context = AppContextHolder.getContext();
        // Returns null when there is no context, so toast then drops the call.
        return context == null ? null : context.getString(resId);
    }

    public static void showToast(CharSequence message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        toast(text(resId), Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence message) {
        showToast(message);
    }

    public static void show(int resId) {
        showToast(resId);
    }

    public static void showMessage(CharSequence message) {
        showToast(message);
    }

    public static void showToastRes(int resId) {
        showToast(resId);
    }

    public static void showShort(int resId) {
        showToast(resId);
    }

    public static void showSuccessToast(CharSequence message) {
        showToast(message);
    }

    public static void showSuccessToast(int resId) {
        showToast(resId);
    }

    public static void showSuccess(int resId) {
        showToast(resId);
    }

    public static void showErrorToast(CharSequence message) {
        showToast(message);
    }

    public static void showErrorToast(int resId) {
        showToast(resId);
    }

    public static void showWarningToast(int resId) {
        showToast(resId);
    }

    public static void showError(CharSequence message) {
        showToast(message);
    }

    public static void showFailToast(CharSequence message) {
        showToast(message);
    }

    public static void showToastText(CharSequence message) {
        showToast(message);
    }

    public static void showToastById(int resId) {
        showToast(resId);
    }

    /** A toast with its icon (the toast shows the text). */
    public static void showIconToast(int resId, int iconRes) {
        showToast(resId);
    }

    public static void showLongToast(CharSequence message) {
        toast(message, Toast.LENGTH_LONG);
    }

    /** A toast kept about durationMs long (3.5 s or more: the long toast). */
    public static void showWithDuration(int resId, int durationMs) {
        // Toast has only two lengths, so the milliseconds only choose one: 2000 gives
        // LENGTH_SHORT, while 3500 or 5000 gives LENGTH_LONG.
        toast(text(resId), durationMs >= 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }
}
