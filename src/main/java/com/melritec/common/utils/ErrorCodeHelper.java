package com.melritec.common.utils;

import android.app.Activity;

import appcontext.AppContextHolder;

import com.melritec.common.uiLib.dialog.CommonDialog;
import com.melritec.core.uitls.ActivityUtils;

import com.melritec.common.R;

/**
 * Messages of the web pages' load errors.
 */
public final class ErrorCodeHelper {

    public static final ErrorCodeHelper instance = new ErrorCodeHelper();

    private ErrorCodeHelper() {
    }

    /** A request of [activity] failed with [code]: says so in a dialog whose retry button runs [retry]. */
    public void handleError(int code, Activity activity, Runnable retry) {
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        CommonDialog dialog = CommonDialog.newInstance(null, getErrorMessage(null, code));
        dialog.setLeftBtn(R.string.common_cancel, v -> dialog.dismiss());
        dialog.setRightBtn(R.string.common_retry, v -> {
            dialog.dismiss();
            retry.run();
        });
        dialog.show(activity);
    }

    /** The message shown for an address that cannot be opened. */
    public static String getUrlErrorTitle(String url) {
        return AppContextHolder.getContext().getString(R.string.common_url_error, url == null ? "" : url);
    }

    /** The message shown when a page's resource is refused. */
    public static String getForbiddenMessage(String url) {
        return AppContextHolder.getContext().getString(R.string.common_resource_forbidden, url == null ? "" : url);
    }

    /** The message of a page that failed to load with [code] (HTTP status or web view error). */
    public static String getErrorMessage(String url, int code) {
        return AppContextHolder.getContext().getString(R.string.common_page_error, code);
    }

    /** The message of a page the server refused (403). */
    public static String getAccessDeniedMessage(String url) {
        return AppContextHolder.getContext().getString(R.string.common_page_denied);
    }
}
