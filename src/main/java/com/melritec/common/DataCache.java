package com.melritec.common;

import android.graphics.Bitmap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Objects the app keeps in memory for a while under a key, e.g. the first frames of the guide's
 * videos.
 */
public final class DataCache {

    private static final Map<String, Object> CACHE = new ConcurrentHashMap<>();

    private DataCache() {
    }

    public static void addBitmap(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            CACHE.put(key, bitmap);
        }
    }

    public static void removeCache(String key) {
        if (key != null) {
            CACHE.remove(key);
        }
    }
}
