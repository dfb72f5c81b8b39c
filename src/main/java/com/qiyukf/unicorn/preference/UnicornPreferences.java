package com.qiyukf.unicorn.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.qiyukf.nimlib.AppContext;

/**
 * The customer-service SDK's saved state: the last config result and the push token and whether
 * the server has it.
 */
public final class UnicornPreferences {

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("Unicorn", Context.MODE_PRIVATE);
    }

    public static void saveConfigResult(int result) {
        prefs().edit().putInt("config_result", result).apply();
    }

    public static int getConfigResult() {
        return prefs().getInt("config_result", 0);
    }

    /**
     * A new token is not synced yet.
     */
    public static void saveToken(String token) {
        prefs().edit().putString("token", token).putBoolean("token_synced", false).apply();
    }

    public static String getToken() {
        return prefs().getString("token", null);
    }

    public static boolean isTokenSynced() {
        return prefs().getBoolean("token_synced", false);
    }

    public static void markTokenSynced() {
        prefs().edit().putBoolean("token_synced", true).apply();
    }

    public static void clear() {
        prefs().edit().clear().apply();
    }
}
