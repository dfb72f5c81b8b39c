package com.melritec.homewidget.utils

import android.content.Context
import appcontext.AppContextHolder

/** The stock each placed single-stock widget shows, by widget id. */
object WidgetPrefs {
    private fun prefs() = AppContextHolder.getContext().getSharedPreferences("home_widget_stocks", Context.MODE_PRIVATE)

    @JvmStatic
    fun getCounterId(appWidgetId: Int, default: String): String = prefs().getString(appWidgetId.toString(), default) ?: default

    @JvmStatic
    fun saveCounterId(appWidgetId: Int, counterId: String?) {
        prefs().edit().putString(appWidgetId.toString(), counterId).apply()
    }

    @JvmStatic
    fun removeCounterId(appWidgetId: Int) {
        prefs().edit().remove(appWidgetId.toString()).apply()
    }
}
