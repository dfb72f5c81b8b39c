package com.melritec.common.utils;

import com.melritec.common.global.constant.ApiConstant;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds and builds links.
 */
public final class UrlBuilder {

    private static final Pattern URL = Pattern.compile("(https?|lb)://[^\\s\"'<>]+", Pattern.CASE_INSENSITIVE);

    private UrlBuilder() {
    }

    /** The first link in a text, or null when it has none. */
    public static String extractUrl(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = URL.matcher(text);
        return m.find() ? m.group() : null;
    }

    /** The link of a web page: a path ("/help") on the app's web host, a full link as it is. */
    public static String build(String url) {
        return url != null && url.startsWith("/") ? ApiConstant.WEB_HOST + url : url;
    }
}
