package com.ralberio.pandalib.widgets.finloop;

import com.ralberio.pandalib.widgets.MapBuilder;

import java.util.AbstractMap;
import java.util.Map;

public final class SingletonMaps {

    /**
     * Builds a map with exactly one entry through MapBuilder.
     */
    public static Map singletonMap(Object key, Object value) {
        return MapBuilder.ofEntries(new Map.Entry[]{
                new AbstractMap.SimpleEntry<>(key, value)}
        );
    }
}
