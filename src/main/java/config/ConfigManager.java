package config;

import com.melritec.common.manager.ConfigManager2;
import com.melritec.core.preferences.PreferenceStore;

/**
 * Server switches and how the app was brought to the member (promotion channel, referring link), for the engine.
 */
public final class ConfigManager {

    private ConfigManager() {
    }

    public static boolean isFeatureEnabled(String key) {
        return ConfigManager2.getInstance().isFeatureEnabled(key);
    }

    public static String getPromotionChannel() {
        return new PreferenceStore().getString("promotion_channel");
    }

    public static String getReferUri() {
        return new PreferenceStore().getString("refer_uri");
    }
}
