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

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    /** The items joined by commas ("" for none). */
    public static String join(Collection<?> list) {
        return list == null ? "" : android.text.TextUtils.join(",", list);
    }

    public static int sizeOf(Collection<?> list) {
        return list == null ? 0 : list.size();
    }

    /** The item at index, or null outside the list. */
    public static <T> T safeGet(List<T> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    public static CharSequence[] toCharSequenceArray(String[] items) {
        return items == null ? new CharSequence[0] : java.util.Arrays.copyOf(items, items.length, CharSequence[].class);
    }

    /** The items of first that second holds too, in first's order. */
    public static List<String> intersect(List<String> first, List<String> second) {
        List<String> both = new java.util.ArrayList<>();
        if (first != null && second != null) {
            for (String item : first) {
                if (second.contains(item)) {
                    both.add(item);
                }
            }
        }
        return both;
    }

    /** The item at index, or def when there is none. */
    public static <T> T getOrDefault(List<T> list, int index, T def) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : def;
    }

    /** The items of list without repeats, in their first order (empty for null). */
    public static <T> List<T> removeDuplicates(List<T> list) {
        return list == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(new java.util.LinkedHashSet<>(list));
    }

    /** The items from..to-1 that the list holds (a copy); a null list gives an empty one. */
    public static <T> List<T> subList(List<T> list, int from, int to) {
        if (list == null) return new java.util.ArrayList<>();
        int end = Math.min(Math.max(to, 0), list.size());
        return new java.util.ArrayList<>(list.subList(Math.min(Math.max(from, 0), end), end));
    }
}
