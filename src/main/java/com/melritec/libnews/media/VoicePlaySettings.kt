package com.melritec.libnews.media

import prefs.AppPreferences

/** The voice player's reading mode, kept across starts: the titles only, or the full articles. */
object VoicePlaySettings {
    private const val KEY_READ_TITLE_ONLY = "news_voice_read_title_only"

    @JvmStatic
    fun isReadTitleOnly(): Boolean = AppPreferences.getBoolean(KEY_READ_TITLE_ONLY)

    @JvmStatic
    fun setReadTitleOnly(titleOnly: Boolean) = AppPreferences.putBoolean(KEY_READ_TITLE_ONLY, titleOnly)
}
