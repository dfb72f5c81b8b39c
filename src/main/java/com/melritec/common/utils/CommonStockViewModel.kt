package com.melritec.common.utils

import prefs.AppPreferences

/** The Mine tab's settings entry shows a red dot until the settings page was opened once. */
object CommonStockViewModel {
    private const val KEY_SETTING_SEEN = "setting_page_seen"

    @JvmStatic
    fun needShowSettingRedDot(): Boolean = !AppPreferences.getBoolean(KEY_SETTING_SEEN)

    @JvmStatic
    fun markSettingSeen() = AppPreferences.putBoolean(KEY_SETTING_SEEN, true)
}
