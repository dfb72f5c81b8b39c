package com.ralberio.pandalib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The assistant's settings (language, fingerprint, risk-warning choices, password attempts, the
 * server it talks to), kept in one SharedPreferences file.
 */
public class AppConfig {

    /**
     * Base URL of the assistant's backend; points at this machine in runs and tests. Without the
     * setting, the "panda.api.host" property names it.
     */
    public static final String KEY_SERVER_URL = "key_server_url";
    public static final String DEFAULT_SERVER_URL = "http://localhost:8090/";

    public static SharedPreferences preferences;

    public static void init(Context context) {
        if (preferences == null) {
            preferences = context.getApplicationContext().getSharedPreferences("jf_panda_config", Context.MODE_PRIVATE);
        }
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static void saveBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void saveInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static String serverUrl() {
        return preferences.getString(KEY_SERVER_URL, System.getProperty("panda.api.host", DEFAULT_SERVER_URL));
    }
}
