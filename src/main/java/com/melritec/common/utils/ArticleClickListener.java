/*
 * A single static lookup into the package manager; nothing is cached, so each call asks the system
 * again.
 */
package com.melritec.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import appcontext.AppContextHolder;

/**
 * The channel the app was installed from (the manifest's CHANNEL meta-data), sent with the engine's headers.
 */
public final class ArticleClickListener {

    private ArticleClickListener() {
    }

    public static String getChannel() {
        Context context = AppContextHolder.getContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Any meta-data type, a number as much as a string, comes back through toString; a
            // missing bundle or key, or an unknown package, gives an empty string.
            Object channel = info.metaData == null ? null : info.metaData.get("CHANNEL");
            return channel == null ? "" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
