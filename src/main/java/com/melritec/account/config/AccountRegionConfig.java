package com.melritec.account.config;

import android.content.Context;
import android.content.SharedPreferences;

import appcontext.AppContextHolder;

/**
 * The region the member's account belongs to, as the login answer sets it: residence (the account
 * number the default account is chosen by), country, licence, region code and whether that
 * region is overseas.
 */
public final class AccountRegionConfig {
    private static final String FILE = "account_region";

    private AccountRegionConfig() {
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        return prefs().getString(key, "");
    }

    public static String getResidence() {
        return get("residence");
    }

    public static String getCountry() {
        return get("country");
    }

    public static String getLicense() {
        return get("license");
    }

    public static String getRegionCode() {
        return get("region_code");
    }

    /** The account is served from a region other than the app's home one. */
    public static boolean isOverseasRegion() {
        return prefs().getBoolean("overseas", false);
    }
}
