package com.melritec.common.utils;

import com.melritec.common.manager.ConfigManager2;

/** Chart features the server turns on: the K-line's milestones v3 and the highlight's new action list. */
public final class FeatureFlags {
    public static final FeatureFlags INSTANCE = new FeatureFlags();

    private FeatureFlags() {
    }

    public boolean isMilestoneV3Enabled() {
        return ConfigManager2.getInstance().isSwitchOn("kline_milestone_v3");
    }

    public boolean isNewActionEnabled() {
        return ConfigManager2.getInstance().isSwitchOn("kline_milestone_new_action");
    }
}
