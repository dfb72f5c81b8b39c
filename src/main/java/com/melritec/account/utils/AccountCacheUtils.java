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
        setNightMode(!isNightMode());
    }

    /** Keeps and applies the night ([night]) or day theme. */
    public static void setNightMode(boolean night) {
        prefs().edit().putBoolean(KEY_NIGHT_MODE, night).apply();
        AppCompatDelegate.setDefaultNightMode(night ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    /** While the theme follows the system (the skin setting's switch), takes the system's day or night. */
    public static void refreshSkin() {
        if (com.melritec.account.AccountConfig.isFollowSystem()) {
            int uiMode = android.content.res.Resources.getSystem().getConfiguration().uiMode; // the system's, not the app's theme
            setNightMode((uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES);
        }
    }
}
