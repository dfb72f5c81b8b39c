package com.qiyukf.unicorn.api;

import com.qiyukf.nimlib.AppContext;
import com.qiyukf.nimlib.ai.AIRequestCache;
import com.qiyukf.unicorn.preference.UnicornPreferences;

/**
 * The customer-service SDK's entry for the app.
 */
public final class Unicorn {

    /**
     * Forgets the signed-out user's service data: saved state and unfinished AI answers.
     */
    public static void clearCache() {
        if (AppContext.getContext() != null) {
            UnicornPreferences.clear();
        }
        AIRequestCache.getInstance().clearAll();
    }
}
