package com.melritec.wealth.service

import android.content.Context
import appcontext.AppContextHolder

/** Whether the wealth page's sideways scroll hint has played on this device (it plays once). */
object TimeLineEvent {
    private const val KEY_SCROLL_HINT = "scroll_hint_shown"

    private val prefs
        get() = AppContextHolder.getContext().getSharedPreferences("wealth_guides", Context.MODE_PRIVATE)

    fun isScrollHintShown(): Boolean = prefs.getBoolean(KEY_SCROLL_HINT, false)

    fun setScrollHintShown(shown: Boolean) = prefs.edit().putBoolean(KEY_SCROLL_HINT, shown).apply()
}
