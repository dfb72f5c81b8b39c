package com.melritec.common;

import android.graphics.Bitmap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Objects the app keeps in memory for a while under a key, e.g. the first frames of the guide's
 * videos or what one screen hands the next (the second factor's accounts after a login).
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

    public static void put(String key, Object value) {
        if (key != null && value != null) {
            CACHE.put(key, value);
        } else if (key != null) {
            CACHE.remove(key);
        }
    }

    /** The object kept under key, or null when there is none of that type. */
    public static <T> T get(String key, Class<T> type) {
        Object value = key == null ? null : CACHE.get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    public static void removeCache(String key) {
        if (key != null) {
            CACHE.remove(key);
        }
    }

    /** Hands over what a cache kept under a key (null when it kept nothing), on the main thread. */
    public interface Callback<T> {
        void onLoaded(T data);
    }
}
