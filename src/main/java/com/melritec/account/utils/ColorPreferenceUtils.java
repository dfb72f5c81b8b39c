package com.melritec.account.utils;

import api.AccountApi;
import callback.RequestCallback;

/**
 * Saves the member's display and trade settings on the server, so they follow the member to other
 * devices (the device keeps its own copy in AccountManager).
 */
public final class ColorPreferenceUtils {
    private ColorPreferenceUtils() {
    }

    public static void save(String key, String value) {
        AccountApi.INSTANCE.updateMemberSetting(key, value).enqueue(new RequestCallback<String>() {
            @Override
            public void onReqSuccess(String result) {
            }
        });
    }

    /** The member's colour choice (e.g. "stock_color_preference": "green_up" / "red_up"). */
    public static void saveColorPreference(String key, String value) {
        save(key, value);
    }

    public static void saveBoolean(String key, boolean value) {
        save(key, String.valueOf(value));
    }
}
