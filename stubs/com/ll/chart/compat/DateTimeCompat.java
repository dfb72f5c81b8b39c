package com.ll.chart.compat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Stand-in for the time formatter of the canvas chart engine com.ll.chart (not served by any registry). */
public final class DateTimeCompat {

    private DateTimeCompat() {
    }

    /** time (ms) in the pattern format, in timeZone; timeType is the engine's kind of bar (unused here). */
    public static String formatTime(long time, TimeZone timeZone, String format, int timeType) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        dateFormat.setTimeZone(timeZone);
        return dateFormat.format(new Date(time));
    }
}
