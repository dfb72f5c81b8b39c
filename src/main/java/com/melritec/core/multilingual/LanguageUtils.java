package com.melritec.core.multilingual;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import appcontext.AppContextHolder;

/**
 * The app's display language: the setting's index (0 follows the system, 1 English, 2 simplified
 * Chinese, 4 Hong Kong Chinese), the language tag it stands for, and listeners told of a change.
 */
public final class LanguageUtils {

    /** Told when the app language changes. */
    public interface LanguageChangeListener {
        void onLanguageChangeListener();
    }

    public static final String EN = "en";
    public static final String ZH_CN = "zh-CN";
    public static final String ZH_HK = "zh-HK";

    private static final String PREFS = "language_prefs";
    private static final String KEY_INDEX = "language_index";

    private static final Map<Object, LanguageChangeListener> LISTENERS = new LinkedHashMap<>();

    private LanguageUtils() {
    }

    static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static int index() {
        return AppContextHolder.getContext() == null ? 0 : prefs().getInt(KEY_INDEX, 0);
    }

    private static String fromLocale(Locale locale) {
        if (!"zh".equals(locale.getLanguage())) {
            return EN;
        }
        String country = locale.getCountry();
        String script = locale.getScript();
        if ("Hant".equals(script) || "HK".equals(country) || "TW".equals(country) || "MO".equals(country)) {
            return ZH_HK;
        }
        return ZH_CN;
    }

    /** The language tag in use: "en", "zh-CN" or "zh-HK". */
    public static String getLanguage() {
        switch (index()) {
            case 1:
                return EN;
            case 2:
                return ZH_CN;
            case 3:
            case 4:
                return ZH_HK;
            default:
                return fromLocale(Locale.getDefault());
        }
    }

    /** No language was picked: the app follows the system's. */
    public static boolean isDefaultLanguage() {
        return index() == 0;
    }

    public static String getCurrentLanguage() {
        return getLanguage();
    }

    public static String getCurLanguage() {
        return getLanguage();
    }

    public static boolean isEnglish() {
        return EN.equals(getLanguage());
    }

    public static boolean isChinese() {
        return !isEnglish();
    }

    public static boolean isTraditionalChinese() {
        return ZH_HK.equals(getLanguage());
    }

    public static boolean isSimplifiedChinese() {
        return ZH_CN.equals(getLanguage());
    }

    /** Simplified text may be shown in traditional characters: the app is in Hong Kong Chinese. */
    public static boolean canTransferToHK() {
        return isTraditionalChinese();
    }

    /** Posts may be translated to Cantonese: the app is in Hong Kong Chinese. */
    public static boolean canTranslateToYue() {
        return isTraditionalChinese();
    }

    public static Locale getLocale() {
        switch (getLanguage()) {
            case ZH_CN:
                return Locale.SIMPLIFIED_CHINESE;
            case ZH_HK:
                return new Locale("zh", "HK");
            default:
                return Locale.ENGLISH;
        }
    }

    /** Whether the app's language is written right to left. */
    public static boolean isRtl() {
        return android.text.TextUtils.getLayoutDirectionFromLocale(getLocale()) == android.view.View.LAYOUT_DIRECTION_RTL;
    }

    public static String getAcceptLanguage() {
        return getLanguage();
    }

    public static String getPreferLanguage() {
        return getLanguage();
    }

    /** Saves the setting's index, applies its locale to the app's resources and tells the listeners. */
    public static void setLanguage(Context context, int index) {
        prefs().edit().putInt(KEY_INDEX, index).apply();
        Locale locale = getLocale();
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        List<LanguageChangeListener> listeners;
        synchronized (LISTENERS) {
            listeners = new ArrayList<>(LISTENERS.values());
        }
        for (LanguageChangeListener listener : listeners) {
            listener.onLanguageChangeListener();
        }
    }

    public static void addListener(Object owner, LanguageChangeListener listener) {
        synchronized (LISTENERS) {
            LISTENERS.put(owner, listener);
        }
    }

    public static void removeListener(Object owner) {
        synchronized (LISTENERS) {
            LISTENERS.remove(owner);
        }
    }
}
