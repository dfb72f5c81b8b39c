package com.melritec.mdtrade.utils

import android.content.Context
import appcontext.AppContextHolder
import com.google.gson.Gson
import com.melritec.mdtrade.data.entity.IntradayCounterSetting
import com.melritec.mdtrade.data.entity.IntradaySetting

/**
 * The intraday presets kept on the device: the general ones, and exclusive ones per counter
 * that win over them.
 */
object IntradaySettingUtils {
    private const val PREFS = "intraday_settings"
    private const val GENERAL_KEY = "intraday_general"
    private val gson = Gson()

    private val prefs
        get() = AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** The key of the counter's exclusive presets; no counter gives the general key. */
    @JvmStatic
    fun buildSettingKey(counterId: String?): String =
        if (counterId.isNullOrEmpty()) GENERAL_KEY else "intraday_$counterId"

    @JvmStatic
    fun isExclusive(key: String): Boolean = key != GENERAL_KEY && prefs.contains(key)

    @JvmStatic
    fun load(key: String): IntradayCounterSetting? =
        prefs.getString(key, null)?.let { gson.fromJson(it, IntradayCounterSetting::class.java) }

    @JvmStatic
    fun save(key: String, setting: IntradayCounterSetting?) {
        prefs.edit().putString(key, setting?.let { gson.toJson(it) }).apply()
    }

    @JvmStatic
    fun clear(key: String) {
        prefs.edit().remove(key).apply()
    }

    /** The presets that apply to the counter: its exclusive ones, else the general ones. */
    @JvmStatic
    fun getSetting(counterId: String?): IntradayCounterSetting? =
        load(buildSettingKey(counterId)) ?: load(GENERAL_KEY)

    /** Every preset the quick panel needs has a value. */
    @JvmStatic
    fun isComplete(setting: IntradayCounterSetting?): Boolean {
        val buy = setting?.buySetting
        val sell = setting?.sellSetting
        return buy?.price_tag != null && buy.qty_index != null && sell?.price_tag != null && sell.qty_index != null &&
            setting.clearSetting?.price_tag != null
    }

    /** Intraday orders can go out for the counter: its presets (exclusive or general) are all set. */
    @JvmStatic
    fun isIntradayEnabled(state: IntradaySetting?, counterId: String?): Boolean =
        state != null && !counterId.isNullOrEmpty() && isComplete(getSetting(counterId))

    /** In intraday mode the panel shows the lock while the counter's presets are incomplete. */
    @JvmStatic
    fun shouldShowLock(state: IntradaySetting?, counterId: String?): Boolean = !isIntradayEnabled(state, counterId)
}
