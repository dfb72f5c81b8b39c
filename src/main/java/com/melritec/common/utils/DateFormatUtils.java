package com.melritec.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import appcontext.AppContextHolder;

/**
 * Sets the shown time of list items from their creation time (unix seconds).
 */
public final class DateFormatUtils {

    /** An item with a creation time and a shown time. */
    public interface TimeItem {
        String getCreated_at();

        void setTime(String time);
    }

    private DateFormatUtils() {
    }

    /** Formats each item's time with the pattern held in the string resource patternRes. */
    public static <T extends TimeItem> List<T> formatItems(List<T> items, int patternRes) {
        if (items == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(AppContextHolder.getContext().getString(patternRes), Locale.getDefault());
        for (T item : items) {
            try {
                item.setTime(format.format(new Date(Long.parseLong(item.getCreated_at().trim()) * 1000L)));
            } catch (RuntimeException e) {
                item.setTime("");
            }
        }
        return items;
    }
}
