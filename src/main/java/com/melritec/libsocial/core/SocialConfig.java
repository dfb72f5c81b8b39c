package com.melritec.libsocial.core;

/**
 * The app's registration with the social platforms: its WeChat app id.
 */
public class SocialConfig {
    private final String appId;

    public SocialConfig(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
