package com.melritec.libsocial.core;

import appcontext.AppContextHolder;

/**
 * Holds the app's social platform registration; the WeChat app id comes from the string resource
 * social_wechat_app_id.
 */
public final class SocialManager {

    private static final SocialManager INSTANCE = new SocialManager();

    private SocialConfig config;

    private SocialManager() {
    }

    public static SocialManager getInstance() {
        return INSTANCE;
    }

    public SocialConfig getConfig() {
        if (config == null && AppContextHolder.getContext() != null) {
            config = new SocialConfig(AppContextHolder.getContext().getString(com.melritec.libnews.R.string.social_wechat_app_id));
        }
        return config;
    }
}
