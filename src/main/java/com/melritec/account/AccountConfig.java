package com.melritec.account;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

import appcontext.AppContextHolder;

/**
 * The member's account settings and login record kept on the device (one preferences file). The
 * login flow writes them; the account service reads them.
 */
public final class AccountConfig {
    private static final String FILE = "account_config";
    private static final AccountConfig INSTANCE = new AccountConfig();

    public static AccountConfig getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private SharedPreferences prefs() {
        return prefs(AppContextHolder.getContext());
    }

    /** The securities account number of a security-account device, as last kept. */
    public static String getSecurityNo() {
        return INSTANCE.prefs().getString("security_no", "");
    }

    /** Removes these keys (a logged-out member's traces). */
    public static void clearData(Context context, Set<String> keys) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    /** Whether the theme follows the system's day and night (the skin setting's switch). */
    public static boolean isFollowSystem() {
        return INSTANCE.getBoolean("skin_follow_system", false);
    }

    public static void setFollowSystem(boolean follow) {
        INSTANCE.putBoolean("skin_follow_system", follow);
    }

    /** The developer settings' web speed-up; off unless turned on. */
    public boolean isWebSpeedUpEnabled() {
        return getBoolean("web_speed_up", false);
    }

    public void setWebSpeedUpEnabled(boolean enabled) {
        putBoolean("web_speed_up", enabled);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** The phone, account name and email the last login on this device used (what the login screen fills in). */
    public static void saveLoginPhone(String phone) {
        INSTANCE.putString("login_phone", phone);
    }

    /** The securities account of the last securities login. */
    public static String getLastSecuritiesAccount() {
        return INSTANCE.getString("login_securities_account");
    }

    public static String getAccount() {
        return INSTANCE.getString("login_account");
    }

    public static String getEmail() {
        return INSTANCE.getString("login_email");
    }

    public String getAccountEntry() {
        return getString("account_entry");
    }

    public String getAccountInfoJson() {
        return getString("account_info_json");
    }

    public void setAccountInfoJson(String json) {
        putString("account_info_json", json);
    }

    public String getAccountTag() {
        return getString("account_tag");
    }

    public void setAccountTag(String tag) {
        putString("account_tag", tag);
    }

    public String getChannelCode() {
        return getString("channel_code");
    }

    /** Unix seconds of the last login; 0 when the member never logged in here. */
    public long getLastLoginTime() {
        return prefs().getLong("last_login_time", 0L);
    }

    public String getLastPhone() {
        return getString("last_login_phone");
    }

    public String getListInteraction() {
        return getString("list_interaction");
    }

    public int getLoginCount() {
        return prefs().getInt("login_count", 0);
    }

    public int getLoginMode() {
        return prefs().getInt("login_mode", 0);
    }

    public String getOpenAccountUrl() {
        return getString("open_account_url");
    }

    public String getReferralCode() {
        return getString("referral_code");
    }

    public boolean isAssetMaskEnabled() {
        return getBoolean("asset_mask", false);
    }

    public boolean isNewDevice() {
        return getBoolean("new_device", false);
    }

    public boolean isPwdLogin() {
        return getBoolean("pwd_login", false);
    }

    public void setPwdLogin(boolean pwdLogin) {
        putBoolean("pwd_login", pwdLogin);
    }

    public boolean isQuoteHidden() {
        return getBoolean("quote_hidden", false);
    }

    public boolean isRiskAgreed() {
        return getBoolean("risk_agreed", false);
    }

    public boolean isTotpEnabled() {
        return getBoolean("totp_enabled", false);
    }

    /** A third-party authenticator app checks trades (the account's settings). */
    public boolean isThirdAuthenticatorOpen() {
        return getBoolean("third_authenticator_enabled", false);
    }

    public void setChangeUnitNotice(boolean notice) {
        putBoolean("change_unit_notice", notice);
    }

    public void setClosePositionNotice(boolean notice) {
        putBoolean("close_position_conflict_notice", notice);
    }

    public void setDelegatedOrdersPanel(boolean show) {
        putBoolean("delegated_orders_panel", show);
    }

    public void setMarketOrderReminder(boolean remind) {
        putBoolean("market_order_reminder", remind);
    }

    public void setLoginExpired(boolean expired) {
        putBoolean("login_expired", expired);
    }

    public void setOptionsClear(String columns) {
        putString("wch_options_clear", columns);
    }
}
