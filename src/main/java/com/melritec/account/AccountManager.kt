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
}
