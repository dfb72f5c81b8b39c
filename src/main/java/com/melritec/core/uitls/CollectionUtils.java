/*
 * Null-safe emptiness and size checks, where null counts as empty and as size zero, with several
 * alias names that forward to the same checks, plus a drawable tint helper.
 */
package com.melritec.core.uitls;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe checks on collections, maps and arrays.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    /**
     * The aliases below only forward, so changing isEmpty or size changes them too.
     */
    public static boolean isNullOrEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isEmptyMap(Map<?, ?> map) {
        return isEmpty(map);
    }

    public static <T> boolean isEmptyArray(T[] array) {
        return isEmpty(array);
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int sizeOf(Collection<?> collection) {
        return size(collection);
    }

    /** The drawable, mutated so the change stays its own, tinted with color; null stays null. */
    public static android.graphics.drawable.Drawable setDrawableColor(android.graphics.drawable.Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        // mutate gives this drawable its own state, so the tint doesn't reach other drawables
        // loaded from the same resource; wrap lets DrawableCompat tint on any API level.
        android.graphics.drawable.Drawable tinted = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable.mutate());
        androidx.core.graphics.drawable.DrawableCompat.setTint(tinted, color);
        return tinted;
    }
}
