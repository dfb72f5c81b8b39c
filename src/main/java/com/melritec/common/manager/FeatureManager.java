package com.melritec.common.manager;

/**
 * Features the server turns on or off (the switches of ConfigManager2).
 */
public final class FeatureManager {

    private FeatureManager() {
    }

    public static final class Switches {

        private Switches() {
        }

        public static boolean isEnabled(String feature) {
            return ConfigManager2.getInstance().isEnabled(feature);
        }
    }
}
