/*
 * Provides null-tolerant helpers for collections: an emptiness check and joining items into text.
 */
package com.qiyukf.nimlib.util;

import java.util.Collection;

public final class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Appends the separator before every item except the first, so [a, b] with ", " gives "a, b",
     * and a null or empty collection gives "".
     */
    public static String join(Collection<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            boolean first = true;
            for (Object item : items) {
                if (!first) {
                    sb.append(separator);
                }
                first = false;
                sb.append(item);
            }
        }
        return sb.toString();
    }

    /**
     * A null collection gives "null" and an empty one gives "[]".
     */
    public static String toString(Collection<?> items) {
        return items == null ? "null" : "[" + join(items, ", ") + "]";
    }
}
