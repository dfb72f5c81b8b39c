package com.melritec.common.utils;

import android.content.Context;
import android.content.Intent;

import appcontext.AppContextHolder;

/**
 * Starts the app again at its launcher, closing every screen.
 */
public final class AppRestarter {

    private AppRestarter() {
    }

    /** [from] is who asks (unused). */
    public static void restart(Object from) {
        Context context = AppContextHolder.getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    /** Customer service: the help contact web page. */
    public static void openCustomerService(android.app.Activity activity) {
        com.melritec.common.router.ServiceRouter.INSTANCE.webPage(
                com.melritec.common.global.constant.CommonConst.CommonUrls.GET_HELP).navigation(activity);
    }
}
