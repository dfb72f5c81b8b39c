package com.melritec.homewidget.utils

import com.melritec.homewidget.R

/** The widgets' settings, each kept under its key with its default value; [listData] labels a choice's options by index. */
enum class SettingType(val key: String, val defaultValue: String, val listData: List<Int>? = null) {
    /** "0" light, "1" night. */
    TYPE_SETTING_THEME("widget_theme", "0", listOf(R.string.w_widget_theme_light, R.string.w_widget_theme_night)),

    /** The stock a widget tap asked for while the app was not running: opened when it starts. */
    TYPE_SETTING_REOPEN_APP("widget_reopen_app", ""),

    /** The name of the watchlist group the watchlist widget shows ("" the first group). */
    TYPE_SETTING_GROUP("widget_group", ""),

    /** How often the widgets refresh: an index of [listData] (minutes in REFRESH_MINUTES). */
    TYPE_SETTING_REFRESH("widget_refresh", "0", listOf(R.string.w_widget_refresh_1, R.string.w_widget_refresh_5, R.string.w_widget_refresh_15)),

    /** "1" shows pre- and post-market prices in the watchlist widget, "0" regular prices only. */
    TYPE_SETTING_TRADE_AFTER("widget_trade_after", "1");

    companion object {
        @JvmField
        val REFRESH_MINUTES = listOf(1, 5, 15)
    }
}
