package com.melritec.core.uitls;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Parameters of links.
 */
public final class UrlParamUtils {

    private UrlParamUtils() {
    }

    /** The query parameter [name] of [url], or null. */
    public static String getQueryParameter(String url, String name) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter(name);
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }
}
