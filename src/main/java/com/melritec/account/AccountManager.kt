package com.melritec.account

import android.content.Context
import android.content.SharedPreferences
import appcontext.AppContextHolder

/**
 * The signed-in member's account state and settings, kept on the device. Callers reach it both as
 * `AccountManager.x()` and as `AccountManager.getInstance().x()`.
 */
object AccountManager {
    private const val FILE = "account_manager"
    private const val KEY_RECOMMEND_ENABLED = "recommend_enabled"
    private const val KEY_US_STOCK_SHOW_MODEL = "us_stock_show_model"

    private val prefs: SharedPreferences
        get() = AppContextHolder.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE)

    @JvmStatic
    fun getInstance(): AccountManager = this

    /** Personalised recommendations in the feed; on until the member turns them off. */
    @JvmStatic
    fun isRecommendEnabled(): Boolean = prefs.getBoolean(KEY_RECOMMEND_ENABLED, true)

    @JvmStatic
    fun setRecommendEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_RECOMMEND_ENABLED, enabled).apply()
    }

    /** US extended-hours quotes: "0" own page (the default), "1" merged, "2" hidden. */
    @JvmStatic
    fun getUsStockShowModel(): String = prefs.getString(KEY_US_STOCK_SHOW_MODEL, "0") ?: "0"

    @JvmStatic
    fun setUsStockShowModel(model: String) {
        prefs.edit().putString(KEY_US_STOCK_SHOW_MODEL, model).apply()
    }
}
