package com.melritec.homewidget.utils

/** The widgets' settings, each kept under its key with its default value. */
enum class SettingType(val key: String, val defaultValue: String) {
    /** "0" light, "1" night. */
    TYPE_SETTING_THEME("widget_theme", "0"),

    /** The stock a widget tap asked for while the app was not running: opened when it starts. */
    TYPE_SETTING_REOPEN_APP("widget_reopen_app", "")
}
