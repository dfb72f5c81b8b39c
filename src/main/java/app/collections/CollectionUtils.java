/*
 * Static helper that treats a null collection the same as an empty one.
 */
package app.collections;

import java.util.Collection;

public class CollectionUtils {

    // 空集合判断
    public static <T> boolean isNullOrEmpty(Collection<T> collection) {
        return collection == null || collection.isEmpty();
    }
}
