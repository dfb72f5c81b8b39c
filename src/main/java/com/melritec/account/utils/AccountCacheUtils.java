package com.melritec.account.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

import appcontext.AppContextHolder;

/**
 * Display settings of the account kept on the device: the night theme.
 */
public final class AccountCacheUtils {
    private static final String FILE = "account_cache";
    private static final String KEY_NIGHT_MODE = "night_mode";

    private AccountCacheUtils() {
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean isNightMode() {
        return prefs().getBoolean(KEY_NIGHT_MODE, false);
    }

    /** Takes the display settings the member keeps on the server (profile "setting": night_mode) onto the device. */
    public static void updateSettingCache() {
        org.json.JSONObject setting = com.melritec.account.AccountManager.getUserInfoJson().optJSONObject("setting");
        if (setting != null && setting.has(KEY_NIGHT_MODE)) {
            prefs().edit().putBoolean(KEY_NIGHT_MODE, setting.optBoolean(KEY_NIGHT_MODE)).apply();
        }
    }

    /** Switches between the day and night themes and applies the new one. */
    public static void toggleNightMode() {
        boolean night = !isNightMode();
        prefs().edit().putBoolean(KEY_NIGHT_MODE, night).apply();
        AppCompatDelegate.setDefaultNightMode(night ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }
}
