package com.melritec.common.utils;

import android.app.Activity;

import com.melritec.common.R;
import com.melritec.common.router.ServiceRouter;

/**
 * What the user sees when a request of a page fails: an expired session (401) opens the login
 * page, anything else shows the network error.
 */
public final class ApiErrorHandler {

    private ApiErrorHandler() {
    }

    public static void handle(int code, Activity activity, Object extra) {
        if (code == 401) {
            ServiceRouter.INSTANCE.loginPage(false).navigation(activity);
        } else {
            ToastUtils.show(R.string.common_net_error);
        }
    }
}
