package com.melritec.common.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Checks of account screens.
 */
public final class AccountUtils {

    private AccountUtils() {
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
}
