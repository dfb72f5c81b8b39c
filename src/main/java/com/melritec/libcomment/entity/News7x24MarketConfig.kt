package com.melritec.libcomment.entity

import com.melritec.core.multilingual.LanguageUtils

/**
 * A market the 7x24 flash news can be kept to (the "7_24_markets" setting): its [key] ("All", "HK",
 * "US" ...) as articles name their markets, and its title in each app language.
 */
data class News7x24MarketConfig(
    val key: String? = null,
    val en: String? = null,
    val zh_CN: String? = null,
    val zh_HK: String? = null
) {
    val titleByLanguage: String?
        get() = when {
            LanguageUtils.isEnglish() -> en
            LanguageUtils.isTraditionalChinese() -> zh_HK
            else -> zh_CN
        }
}
