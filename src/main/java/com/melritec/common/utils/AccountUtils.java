package com.melritec.common.utils;

import android.app.Activity;
import android.content.Context;

import com.melritec.common.router.ServiceRouter;

/**
 * Checks of account screens.
 */
public final class AccountUtils {

    private AccountUtils() {
    }

    /** The activity a context is, or wraps; null when there is none. */
    public static Activity getActivity(Context context) {
        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** A context a dialog may still be shown on: not null, and not a closing activity. */
    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    /** A member is signed in (the account service's isLoggedIn). */
    public static boolean isLoggedIn(Context context) {
        return ServiceRouter.INSTANCE.accountService().isLoggedIn();
    }
}
