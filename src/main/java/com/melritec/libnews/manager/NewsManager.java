package com.melritec.libnews.manager;

import com.melritec.common.manager.ConfigManager2;

/**
 * News and live settings the server hands out.
 */
public final class NewsManager {

    private NewsManager() {
    }

    /** The notice shown over a live ("title: text"), set by the server's "live_system_notice"; null when none. */
    public static String getSystemNotice() {
        return ConfigManager2.getInstance().getString("live_system_notice");
    }
}
