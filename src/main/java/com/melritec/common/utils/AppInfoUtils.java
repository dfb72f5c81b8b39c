package com.melritec.common.utils;

import android.content.Context;

import appcontext.AppContextHolder;

/** Facts about this app as the system lists it. */
public final class AppInfoUtils {

    private AppInfoUtils() {
    }

    /** The app's name as the launcher shows it. */
    public static String getAppName() {
        Context context = AppContextHolder.getAppContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
