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

    public static boolean isHttpUrl(String url) {
        return url != null && (url.regionMatches(true, 0, "http://", 0, 7) || url.regionMatches(true, 0, "https://", 0, 8));
    }

    public static boolean startsWithAny(String url, java.util.List<String> prefixes) {
        if (url == null || prefixes == null) {
            return false;
        }
        for (String prefix : prefixes) {
            if (prefix != null && !prefix.isEmpty() && url.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** The query parameters of a link (values decoded); empty when it has none. */
    public static java.util.Map<String, String> getParam(String url) {
        java.util.Map<String, String> params = new java.util.LinkedHashMap<>();
        if (url == null) {
            return params;
        }
        android.net.Uri uri = android.net.Uri.parse(url);
        if (uri.isOpaque()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    /** The link with the parameters added to its query. */
    public static String appendParams(String url, java.util.Map<String, String> params) {
        android.net.Uri.Builder builder = android.net.Uri.parse(url).buildUpon();
        for (java.util.Map.Entry<String, String> e : params.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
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
