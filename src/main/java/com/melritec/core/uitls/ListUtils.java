package com.melritec.core.uitls;

import java.util.Collection;
import java.util.List;

/**
 * Null-safe list helpers.
 */
public final class ListUtils {

    private ListUtils() {
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /** The item at index, or null outside the list. */
    public static <T> T safeGet(List<T> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    public static CharSequence[] toCharSequenceArray(String[] items) {
        return items == null ? new CharSequence[0] : java.util.Arrays.copyOf(items, items.length, CharSequence[].class);
    }
}
