/*
 * Reports the device's active network through ConnectivityManager. Both public methods go through
 * activeNetwork, so a null context or a missing service counts as no network.
 */
package com.qiyukf.nimlib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    public static final int TYPE_NONE = -1;

    /**
     * ConnectivityManager's type of the active network, or TYPE_NONE.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not connected also yields TYPE_NONE.
        return info == null || !info.isConnected() ? TYPE_NONE : info.getType();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * Returns null for a null context or when the system returns no ConnectivityManager.
     */
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
