/*
 * Holds the SDK's process-wide settings in static fields that init fills and the getters return.
 * Before init, the context, app key and server addresses are null, while options already hold a
 * default SDKOptions.
 */
package com.qiyukf.nimlib;

import android.content.Context;

import com.qiyukf.nimlib.sdk.SDKOptions;
import com.qiyukf.nimlib.sdk.ServerAddresses;

/**
 * The SDK's context: application, app key, options and server addresses, set by init.
 */
public final class AppContext {

    private static Context context;
    private static String appKey;
    private static SDKOptions options = new SDKOptions();
    private static ServerAddresses serverAddresses;

    public static void init(Context context, String appKey, SDKOptions options, ServerAddresses serverAddresses) {
        // Keeps the application context when one exists, otherwise the given context.
        AppContext.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AppContext.appKey = appKey;
        // Null options are replaced by a fresh default, so getOptions never returns null.
        AppContext.options = options != null ? options : new SDKOptions();
        AppContext.serverAddresses = serverAddresses;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static SDKOptions getOptions() {
        return options;
    }

    public static ServerAddresses getServerAddresses() {
        return serverAddresses;
    }
}
