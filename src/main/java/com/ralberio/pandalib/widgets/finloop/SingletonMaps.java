package com.ralberio.pandalib.widgets.finloop;

import java.util.AbstractMap;
import java.util.Map;

public final class SingletonMaps {

    /**
     * Builds a map with exactly one entry through Map.ofEntries.
     */
    public static Map singletonMap(Object key, Object value) {
        return Map.ofEntries(new Map.Entry[]{
                new AbstractMap.SimpleEntry<>(key, value)}
        );
    }
}
