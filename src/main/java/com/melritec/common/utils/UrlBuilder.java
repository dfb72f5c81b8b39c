package com.melritec.common.utils;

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
}
