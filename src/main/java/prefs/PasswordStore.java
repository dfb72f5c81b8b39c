package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import appcontext.AppContextHolder;

import com.melritec.account.AccountManager;
import com.melritec.account.LoginAccount;

/**
 * The member's session kept on the device: access and refresh tokens, the guest token, how the
 * member logged in, and which capital account (channel, aaid) is selected and which was last in
 * use.
 */
public final class PasswordStore {
    private static final String FILE = "password_store";

    /** Other session records kept beside the tokens (e.g. the last logged-in member). */
    public static final Store prefs = new Store();

    private PasswordStore() {
    }

    public static final class Store {
        private SharedPreferences file() {
            return AppContextHolder.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        }

        public String getString(String key) {
            return file().getString(key, "");
        }

        public void putString(String key, String value) {
            file().edit().putString(key, value).apply();
        }

        void remove(String... keys) {
            SharedPreferences.Editor editor = file().edit();
            for (String key : keys) {
                editor.remove(key);
            }
            editor.apply();
        }
    }

    /** Prefix of the signed-in member's cache keys, so each member's cached pages stay apart. */
    public static String getKeyPrefix() {
        return AccountManager.getMemberId() + "_";
    }

    public static String getToken() {
        return prefs.getString("token");
    }

    /** A member is signed in: a session token is kept. */
    public static boolean isLogin() {
        return !android.text.TextUtils.isEmpty(getToken());
    }

    /** The device's account signed in now (saved accounts are indexed by member id), null when nobody is. */
    public static Long getCurrentAccountIndex() {
        String id = AccountManager.getMemberId();
        return isLogin() && !TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id) ? Long.valueOf(id) : null;
    }

    /** The saved account a switch is signing in to (LoginUtils.switchAccount); the switch page releases it when it closes. */
    private static LoginAccount loginAccount;

    public static void setLoginAccount(LoginAccount account) {
        loginAccount = account;
    }

    public static void setToken(String token) {
        prefs.putString("token", token);
    }

    public static String getRefreshToken() {
        return prefs.getString("refresh_token");
    }

    public static void setRefreshToken(String token) {
        prefs.putString("refresh_token", token);
    }

    /** The trade password a trade unlock keeps for this session; "" drops it. */
    public static void setTradePassword(String password) {
        prefs.putString("trade_password", password);
    }

    public static void setGuestToken(String token) {
        prefs.putString("guest_token", token);
    }

    public static String getLoginType() {
        return prefs.getString("login_type");
    }

    public static String getExternalId() {
        return prefs.getString("external_id");
    }

    public static void setExternalId(String id) {
        prefs.putString("external_id", id);
    }

    public static void setSelectedChannel(String channel) {
        prefs.putString("selected_channel", channel);
    }

    public static void setSelectedAaid(String aaid) {
        prefs.putString("selected_aaid", aaid);
    }

    public static void saveChannel(String channel) {
        prefs.putString("channel", channel);
    }

    public static void saveAaid(String aaid) {
        prefs.putString("aaid", aaid);
    }

    /** The account channel last in use; unless savedOnly, the member's selection comes first. */
    public static String getChannel(boolean savedOnly) {
        String selected = prefs.getString("selected_channel");
        return savedOnly || TextUtils.isEmpty(selected) ? prefs.getString("channel") : selected;
    }

    /** The account id last in use; unless savedOnly, the member's selection comes first. */
    public static String getAaid(boolean savedOnly) {
        String selected = prefs.getString("selected_aaid");
        return savedOnly || TextUtils.isEmpty(selected) ? prefs.getString("aaid") : selected;
    }

    /** Forgets the session's tokens. */
    public static void clearSession() {
        prefs.remove("token", "refresh_token", "guest_token", "trade_password");
    }

    /** Forgets the session and how the member logged in, with the accounts in use. */
    public static void clearLoginData() {
        clearSession();
        prefs.remove("login_type", "external_id", "selected_channel", "selected_aaid", "channel", "aaid");
    }
}
