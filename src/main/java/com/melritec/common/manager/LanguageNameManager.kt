package com.melritec.common.manager

import com.melritec.core.multilingual.LanguageUtils

/** Display names of the content languages (each in its own language); "" for a code the app doesn't know. */
object LanguageNameManager {
    private val names = mapOf(
        LanguageUtils.EN to "English",
        LanguageUtils.ZH_CN to "简体中文",
        LanguageUtils.ZH_HK to "繁體中文"
    )

    fun getName(code: String?): String = names[code] ?: ""
}
