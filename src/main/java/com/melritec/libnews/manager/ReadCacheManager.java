package com.melritec.libnews.manager;

import java.util.ArrayList;
import java.util.Set;

import prefs.AppPreferences;

/**
 * The ids of the news items the user has opened, kept on the device, so lists show them as read.
 */
public final class ReadCacheManager {

    private static final String KEY_READ_IDS = "news_read_ids";

    private ReadCacheManager() {
    }

    public static synchronized void markAsRead(String id) {
        if (id == null || isRead(id)) {
            return;
        }
        Set<String> kept = AppPreferences.getStringSet(KEY_READ_IDS);
        ArrayList<String> ids = kept == null ? new ArrayList<>() : new ArrayList<>(kept);
        ids.add(id);
        AppPreferences.putList(KEY_READ_IDS, ids);
    }

    public static synchronized boolean isRead(String id) {
        Set<String> kept = AppPreferences.getStringSet(KEY_READ_IDS);
        return kept != null && kept.contains(id);
    }
}
