/*
 * Looks up one account saved on this device and returns it as an immutable snapshot. findByIndex
 * parses the JSON array stored under "login_accounts" in AccountConfig and copies the fields of
 * the first entry whose index matches.
 */
package com.melritec.account;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An account logged in on this device before (the saved list "login_accounts", kept by AccountManager:
 * index, mobile, country_code, nickname and its session's refresh_token).
 */
public class LoginAccount {
    private final String mobile;
    private final String countryCode;
    private final String nickname;
    private final String refreshToken;

    /**
     * Package-private, so outside code gets instances only through findByIndex.
     */
    LoginAccount(String mobile, String countryCode, String nickname, String refreshToken) {
        this.mobile = mobile;
        this.countryCode = countryCode;
        this.nickname = nickname;
        this.refreshToken = refreshToken;
    }

    /** The saved account at [index], or null. */
    public static LoginAccount findByIndex(long index) {
        String json = AccountConfig.getInstance().getString("login_accounts");
        // An unset or empty list means no account is saved, so the lookup ends before any parsing.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONArray list = new JSONArray(json);
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                // An entry without an index reads as -1. When indexes repeat, the first entry
                // wins.
                if (item.optLong("index", -1) == index) {
                    return new LoginAccount(item.optString("mobile"), item.optString("country_code"),
                            item.optString("nickname"), item.optString("refresh_token"));
                }
            }
        } catch (JSONException e) {
            // Malformed JSON, or an entry that is not an object, returns null just like no match.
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

    public String getNickname() {
        return nickname;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
