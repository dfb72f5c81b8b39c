/*
 * Wraps one key/value pair into a one-entry Map by passing a single SimpleEntry to
 * MapBuilder.ofEntries.
 */
package com.ralberio.pandalib.widgets.finloop;

import com.ralberio.pandalib.widgets.MapBuilder;

import java.util.AbstractMap;
import java.util.Map;

public final class SingletonMapHelper {
    public static Map singletonMap(Object key, Object item) {
        return MapBuilder.ofEntries(new Map.Entry[]{new AbstractMap.SimpleEntry<>(key, item)});
    }
}
