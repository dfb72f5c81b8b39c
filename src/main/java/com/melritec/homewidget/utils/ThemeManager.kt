package com.melritec.homewidget.utils

import android.content.Context
import appcontext.AppContextHolder

/** Stores the widgets' settings (SettingType) in the app's preferences. */
object ThemeManager {
    private fun prefs() = AppContextHolder.getContext().getSharedPreferences("home_widget_settings", Context.MODE_PRIVATE)

    @JvmStatic
    fun getValue(type: SettingType): String = prefs().getString(type.key, type.defaultValue) ?: type.defaultValue

    @JvmStatic
    fun putString(type: SettingType, value: String?) {
        prefs().edit().putString(type.key, value).apply()
    }

    /** True while the setting holds its default (for the theme: light). */
    @JvmStatic
    fun getBoolean(type: SettingType): Boolean = getValue(type) == type.defaultValue
}
