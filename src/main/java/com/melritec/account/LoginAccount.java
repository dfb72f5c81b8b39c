package com.melritec.account;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** An account logged in on this device before (the saved list "login_accounts": index, mobile, country_code). */
public class LoginAccount {
    private final String mobile;
    private final String countryCode;

    LoginAccount(String mobile, String countryCode) {
        this.mobile = mobile;
        this.countryCode = countryCode;
    }

    /** The saved account at [index], or null. */
    public static LoginAccount findByIndex(long index) {
        String json = AccountConfig.getInstance().getString("login_accounts");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONArray list = new JSONArray(json);
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                if (item.optLong("index", -1) == index) {
                    return new LoginAccount(item.optString("mobile"), item.optString("country_code"));
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
