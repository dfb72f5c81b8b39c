package com.melritec.core.uitls;

import java.util.Locale;

/**
 * Lengths of time as a clock shows them.
 */
public final class DurationUtils {

    private DurationUtils() {
    }

    /** "mm:ss", or "h:mm:ss" from an hour on, of a length in milliseconds (0 when negative). */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long rest = seconds % 60;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, rest)
                : String.format(Locale.US, "%02d:%02d", minutes, rest);
    }
}
