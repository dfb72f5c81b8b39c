package com.melritec.market.mvp.ui.utils

import prefs.AppPreferences

/**
 * When the detail page offers the "overview as default tab" guide: once per stock, and a day apart
 * at least. canShowAtTime, asked after canShowForCounter, records the offer for both.
 */
object OverviewGuideUtil {
    private const val DAY_MS = 24 * 60 * 60 * 1000L
    private const val KEY_LAST = "overview_guide_last_time"
    private var pendingCounterId: String? = null

    @JvmStatic
    fun canShowForCounter(counterId: String, time: Long): Boolean {
        val shown = AppPreferences.getBoolean("overview_guide_$counterId")
        pendingCounterId = if (shown) null else counterId
        return !shown
    }

    @JvmStatic
    fun canShowAtTime(time: Long): Boolean {
        val last = AppPreferences.getString(KEY_LAST)?.toLongOrNull() ?: 0L
        if (time - last < DAY_MS) {
            return false
        }
        AppPreferences.putString(KEY_LAST, time.toString())
        pendingCounterId?.let { AppPreferences.putBoolean("overview_guide_$it", true) }
        return true
    }
}
