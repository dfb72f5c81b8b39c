/*
 * Gives the current time in milliseconds and as a formatted log timestamp.
 */
package com.qiyukf.nimlib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * The wall-clock time for logs, e.g. "2024-05-01 12:00:00.123".
     */
    public static String getTimestamp() {
        // Creates a new formatter on each call because SimpleDateFormat is not thread-safe;
        // Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}
