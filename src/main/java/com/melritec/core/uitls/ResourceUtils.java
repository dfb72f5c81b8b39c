/*
 * Reads a boolean or string resource by id through the given context; an id with no such resource
 * makes the call throw.
 */
package com.melritec.core.uitls;

import android.content.Context;

/**
 * Resource values read through a context.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static boolean getBoolean(Context context, int resId) {
        return context.getResources().getBoolean(resId);
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }
}
