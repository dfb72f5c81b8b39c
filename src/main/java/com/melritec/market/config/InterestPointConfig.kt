package com.melritec.market.config

import android.content.Context
import android.content.SharedPreferences
import appcontext.AppContextHolder

/** How often the interest point tip was shown, when last, and under which maximum count. */
object InterestPointConfig {
    private val prefs: SharedPreferences
        get() = AppContextHolder.getContext().getSharedPreferences("interest_point", Context.MODE_PRIVATE)

    @JvmStatic
    fun getSavedMaxCount(): Int = prefs.getInt("max_count", 0)

    @JvmStatic
    fun setSavedMaxCount(count: Int) = prefs.edit().putInt("max_count", count).apply()

    @JvmStatic
    fun getShowCount(): Int = prefs.getInt("show_count", 0)

    @JvmStatic
    fun increaseShowCount() = prefs.edit().putInt("show_count", getShowCount() + 1).apply()

    @JvmStatic
    fun resetShowCount() = prefs.edit().putInt("show_count", 0).apply()

    /** 0 when it was never shown. */
    @JvmStatic
    fun getLastShowTime(): Long = prefs.getLong("last_show_time", 0L)

    @JvmStatic
    fun setLastShowTime(time: Long) = prefs.edit().putLong("last_show_time", time).apply()
}
