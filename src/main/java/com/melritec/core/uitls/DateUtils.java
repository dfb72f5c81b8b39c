package com.melritec.core.uitls;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the app shows them. A time below 10^12 is taken as seconds, above as milliseconds.
 */
public final class DateUtils {

    public static final String DATE = "yyyy-MM-dd";
    public static final String DATE_TIME = "yyyy-MM-dd HH:mm";

    private DateUtils() {
    }

    private static long millis(long time) {
        return time < 1_000_000_000_000L ? time * 1000L : time;
    }

    private static String format(long time, String pattern, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        if (zone != null) {
            format.setTimeZone(zone);
        }
        return format.format(new Date(millis(time)));
    }

    /** A length in minutes as hours and minutes: hourFormat and minuteFormat each take one number ("%d h"); none left gives "0" minutes. */
    public static String formatDuration(long minutes, String hourFormat, String minuteFormat) {
        long hours = Math.max(minutes, 0) / 60;
        long rest = Math.max(minutes, 0) % 60;
        String minutePart = String.format(Locale.getDefault(), minuteFormat, rest);
        if (hours == 0) {
            return minutePart;
        }
        String hourPart = String.format(Locale.getDefault(), hourFormat, hours);
        return rest == 0 ? hourPart : hourPart + " " + minutePart;
    }

    public static String formatDate(long time) {
        return format(time, DATE, null);
    }

    public static String formatDate(long time, TimeZone zone) {
        return format(time, DATE, zone);
    }

    /** "yyyy.MM.dd" of the time in the zone. */
    public static String formatLongTimeToDateString(long time, TimeZone zone) {
        return format(time, "yyyy.MM.dd", zone);
    }

    public static String formatDate(Date date) {
        return formatDate(date, DATE);
    }

    /** "yyyy.MM.dd" of a time in milliseconds. */
    public static String YearMonthDay(long millis) {
        return formatLongTimeToDateString(millis, null);
    }

    /** The start (milliseconds) of the local day that holds the time in milliseconds. */
    public static long dayStartMillis(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static Date minusDays(Date date, int days) {
        return new Date(date.getTime() - days * 86_400_000L);
    }

    /** Now less the days. */
    public static Date daysAgo(int days) {
        return minusDays(new Date(), days);
    }

    /** Whether a time is in seconds (below 10^12) rather than milliseconds. */
    public static boolean isSecondTimestamp(long time) {
        return time < 1_000_000_000_000L;
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatDate(long time, String pattern) {
        return format(time, pattern, null);
    }

    public static String formatDateTime(long time) {
        return format(time, DATE_TIME, null);
    }

    public static String formatTime(long time) {
        return format(time, "HH:mm", null);
    }

    /** The date in text, or null when it does not match the pattern. */
    public static Date parseDate(String text, String pattern) {
        return parseDate(text, pattern, null);
    }

    public static Date parseDate(String text, String pattern, TimeZone zone) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        if (zone != null) {
            format.setTimeZone(zone);
        }
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** text read in pattern from and written in pattern to; text as given when it does not match. */
    public static String convertFormat(String text, String from, String to) {
        Date date = parseDate(text, from);
        return date == null ? text : formatDate(date, to);
    }

    public static boolean isSameDay(Date a, Date b) {
        if (a == null || b == null) {
            return false;
        }
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    /** Whole days from a to b (negative when b is earlier). */
    public static int daysBetween(Date a, Date b) {
        if (a == null || b == null) {
            return 0;
        }
        return (int) Math.round((b.getTime() - a.getTime()) / 86_400_000d);
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    /** Seconds left, shown as a clock shows a length (DurationUtils); none left gives "00:00". */
    public static String formatCountdown(long seconds) {
        return DurationUtils.formatDuration(seconds * 1000);
    }

    /** formatDate of a time written as a number (seconds or milliseconds); "" for text that is no number. */
    public static String formatDate(String time) {
        try {
            return formatDate(Long.parseLong(time.trim()));
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** A date's year ("2027", as the date starts) that is not [year]; no year is not the same either. */
    public static boolean isNotSame(String dateYear, int year) {
        return !String.valueOf(year).equals(dateYear);
    }

    /** The date's year, in the default zone. */
    public static int getYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    /** The date's month, 1 to 12, in the default zone. */
    public static int getMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.MONTH) + 1;
    }

    /** "MM-dd" of the time. */
    public static String formatShortDate(long time) {
        return format(time, "MM-dd", null);
    }

    /** "yyyy-MM" of the date. */
    public static String formatMonth(Date date) {
        return formatDate(date, "yyyy-MM");
    }

    /** Days (with the fraction of a day) from from to to, both read in pattern in the zone zoneId; 0 when either does not match. */
    public static double timeDiffInDays(String from, String to, String pattern, String zoneId) {
        TimeZone zone = TimeZone.getTimeZone(zoneId);
        Date a = parseDate(from, pattern, zone);
        Date b = parseDate(to, pattern, zone);
        if (a == null || b == null) {
            return 0;
        }
        return (b.getTime() - a.getTime()) / 86_400_000d;
    }

    /** "MM/dd" of the time in the zone (a date bar's end label). */
    public static String formatTimestamp(long time, TimeZone zone) {
        return format(time, "MM/dd", zone);
    }

    /** Whether text is a date "yyyy-MM-dd", optionally with a time "HH:mm", that the calendar has (no 2024-02-30). */
    public static boolean isValidDate(String text) {
        if (text == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(text.trim().length() > 10 ? DATE_TIME : DATE, Locale.US);
        format.setLenient(false);
        try {
            return format.parse(text.trim()) != null;
        } catch (ParseException e) {
            return false;
        }
    }

    /** Calendar days from a's day to b's day, device time (negative when b's day is earlier). */
    public static int getDaysBetween(long a, long b) {
        return daysBetween(parseDate(formatDate(a, DATE), DATE), parseDate(formatDate(b, DATE), DATE));
    }
}
