package com.melritec.common.utils;

import com.melritec.common.manager.ConfigManager2;

/**
 * The detail page's live trade-status refresh: the server's "common_helper" switch.
 */
public final class CommonHelper {

    private CommonHelper() {
    }

    public static boolean isEnabled() {
        return ConfigManager2.getInstance().isEnabled("common_helper");
    }
}
