/*
 * Reads and writes guide flags and strings in one private preferences file, through a single
 * lazily created instance.
 */
package com.melritec.android.libui.guideview

import android.content.Context
import android.content.SharedPreferences
import appcontext.AppContextHolder

/**
 * The guides' flags and times on this device (GuideManager), in their own SharedPreferences file.
 */
class GuideStorage private constructor() {

    /**
     * Written as a getter, so the preferences are fetched from the app context on each access
     * rather than kept in a field.
     */
    private val prefs: SharedPreferences
        get() = AppContextHolder.getContext().getSharedPreferences("app_guides", Context.MODE_PRIVATE)

    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

    fun getBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)

    /**
     * apply() writes to disk in the background, but the new value is visible to the next read at
     * once.
     */
    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun getString(key: String): String? = prefs.getString(key, null)

    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    companion object {
        // A lazy value is synchronized by default, so concurrent first calls share one instance.
        private val INSTANCE by lazy { GuideStorage() }

        @JvmStatic
        fun getInstance(): GuideStorage = INSTANCE
    }
}
