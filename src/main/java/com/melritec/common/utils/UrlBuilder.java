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

    /** A page of the device (file, asset, data or blank page) rather than of the web. */
    public static boolean isLocalUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("file:") || lower.startsWith("data:") || lower.startsWith("about:") || lower.startsWith("content:");
    }

    /** The address without its query and fragment. */
    public static String removeQuery(String url) {
        if (url == null) {
            return null;
        }
        int end = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) {
            end = query;
        }
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }
}
