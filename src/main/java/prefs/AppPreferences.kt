package prefs

import android.content.Context
import android.content.SharedPreferences
import appcontext.AppContextHolder

/**
 * The app's own settings, kept in one SharedPreferences file.
 */
object AppPreferences {
    private const val FILE = "app_preferences"
    private const val KEY_SPLASH_GUIDE_SHOWN = "splash_guide_shown"

    private val prefs: SharedPreferences
        get() = AppContextHolder.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE)

    @JvmStatic
    fun isSplashGuideShown(): Boolean = prefs.getBoolean(KEY_SPLASH_GUIDE_SHOWN, false)

    @JvmStatic
    fun markSplashGuideShown() {
        prefs.edit().putBoolean(KEY_SPLASH_GUIDE_SHOWN, true).apply()
    }

    @JvmStatic
    fun putBoolean(key: String?, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

    @JvmStatic
    fun getBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)

    @JvmStatic
    fun getString(key: String): String? = prefs.getString(key, null)

    fun getString(key: String, default: String): String = prefs.getString(key, default) ?: default

    /** A number kept (as int or float), default when none is. */
    fun getFloat(key: String, default: Float): Float = (prefs.all[key] as? Number)?.toFloat() ?: default

    /** The app's text size level (web pages get it in their user agent), or [default] when none is kept. */
    @JvmStatic
    fun getTextSizeLevel(default: Int): Int = prefs.getInt("text_size_level", default)

    /** A user's remembered choice, or [default] when none is kept. */
    fun getUserBehaviorAssignDefault(key: String, default: String): String = prefs.getString(key, default) ?: default

    @JvmStatic
    fun putString(key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }

    /** The member's badge settings as last loaded (JSON), or null. */
    fun getBadgesSettingJson(): String? = getString("badges_setting_json")

    fun setBadgesSettingJson(json: String?) = putString("badges_setting_json", json)

    /** The user turned quick (one-tap) login off. */
    @JvmStatic
    fun isQuickLoginDisabled(): Boolean = prefs.getBoolean("quick_login_disabled", false)

    @JvmStatic
    fun getStringSet(key: String): Set<String>? = prefs.getStringSet(key, null)

    @JvmStatic
    fun putList(key: String, values: List<String>) {
        prefs.edit().putStringSet(key, values.toSet()).apply()
    }

    /** The live small window when a live page is left; on unless turned off. */
    @JvmStatic
    fun isLiveWindowEnabled(): Boolean = prefs.getBoolean("live_window_enabled", true)

    @JvmStatic
    fun setLiveWindowEnabled(enabled: Boolean) {
        prefs.edit().putBoolean("live_window_enabled", enabled).apply()
    }

    /** The watchlist entrance on live pages; off unless turned on. */
    @JvmStatic
    fun isWatchlistEntranceEnabled(): Boolean = prefs.getBoolean("watchlist_entrance_enabled", false)

    /** Watchlist news in the follow drawer (FollowNewsSettingActivity); off unless chosen. */
    @JvmStatic
    fun isFollowDrawerEnabled(): Boolean = prefs.getBoolean("follow_drawer_enabled", false)

    @JvmStatic
    fun setFollowDrawerEnabled(enabled: Boolean) {
        prefs.edit().putBoolean("follow_drawer_enabled", enabled).apply()
    }

    /** The reading text size the user chose (index), else [default]. */
    @JvmStatic
    fun getFontSizeIndex(default: Int): Int = prefs.getInt("font_size_index", default)

    @JvmStatic
    fun setFontSizeIndex(index: Int) {
        prefs.edit().putInt("font_size_index", index).apply()
    }

    @JvmStatic
    fun getInt(key: String): Int = prefs.getInt(key, 0)

    @JvmStatic
    fun getInt(key: String, default: Int): Int = prefs.getInt(key, default)

    @JvmStatic
    fun putInt(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    /** How many times the leave-the-order-page tip was shown. */
    @JvmStatic
    fun getLeaveTipCount(): Int = prefs.getInt("leave_tip_count", 0)

    @JvmStatic
    fun setLeaveTipCount(count: Int) {
        prefs.edit().putInt("leave_tip_count", count).apply()
    }

    /** The community trends drawer is switched off for the member (profile state). */
    @JvmStatic
    fun setDisableTrendsDrawer(disabled: Boolean) = putBoolean("disable_trends_drawer", disabled)

    /** The member is a featured news author (profile state). */
    @JvmStatic
    fun setNewsFeaturedUser(featured: Boolean) = putBoolean("news_featured_user", featured)

    /** The member split the screen (list + detail) on a large/unfolded screen. */
    @JvmStatic
    fun isSplitScreen(): Boolean = prefs.getBoolean("split_screen", false)

    @JvmStatic
    fun setSplitScreen(split: Boolean) = putBoolean("split_screen", split)

    /** The member accepted the login agreements on this device (the login screen's box). */
    @JvmStatic
    fun hasAgreed(): Boolean = getBoolean("key_login_agreement_app")

    /** The invite code a link or the register page left for the next registration. */
    @JvmStatic
    fun getInviteCode(): String? = getString("invite_code")

    /** When the last non-forced upgrade was offered (ms). */
    @JvmStatic
    fun getLastUpgradeAlertTime(): Long = prefs.getLong("last_upgrade_alert_time", 0L)

    @JvmStatic
    fun setLastUpgradeAlertTime(time: Long) {
        prefs.edit().putLong("last_upgrade_alert_time", time).apply()
    }

    /** Whether the deep data page has shown its explanation once. */
    @JvmStatic
    fun hasShownDeepDataTip(): Boolean = prefs.getBoolean("deep_data_tip_shown", false)

    @JvmStatic
    fun setDeepDataTipShown(shown: Boolean) = putBoolean("deep_data_tip_shown", shown)

    /** The region the app's hosts are set for: mainland China (true) or global. */
    @JvmStatic
    fun isCN(): Boolean = prefs.getBoolean("is_cn", false)

    @JvmStatic
    fun setCN(isCN: Boolean) = putBoolean("is_cn", isCN)

    /** The same settings, as Java callers spell them: `AppPreferences.instance.getString(key)`. */
    @JvmField
    val instance: AppPreferences = this

    fun contains(key: String): Boolean = prefs.contains(key)

    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }

    fun put(key: String, value: String?) = putString(key, value)
}
