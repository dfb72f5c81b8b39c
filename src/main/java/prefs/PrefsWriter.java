package prefs;

import android.content.SharedPreferences;

/**
 * Small writes to SharedPreferences, and the builder of their log lines.
 */
public final class PrefsWriter {

    private PrefsWriter() {
    }

    public static void putString(SharedPreferences preferences, String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
