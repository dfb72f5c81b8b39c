package com.melritec.account.utils;

import api.AccountApi;
import callback.RequestCallback;
import com.melritec.core.network.NetworkRequest;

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

    /** The member's language ("lang": "auto", "en", "zh-CN", "zh-HK"); callback hears the server's answer. */
    @SuppressWarnings("unchecked")
    public static void saveLanguage(String key, String value, RequestCallback<Object> callback) {
        ((NetworkRequest<Object>) (NetworkRequest<?>) AccountApi.INSTANCE.updateMemberSetting(key, value)).enqueue(callback);
    }

    public static void saveBoolean(String key, boolean value) {
        save(key, String.valueOf(value));
    }
}
