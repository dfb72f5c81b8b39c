package com.melritec.market.mvvm.entity

import com.melritec.core.multilingual.LanguageUtils

/** A kind of company notice (results, meetings ...): the announce tab's category menu. */
class NoticeCategory(
    val category: String = "",
    val title: String = "",
    val title_locales: TitleLocales = TitleLocales()
) {
    /** The title in each app language. */
    class TitleLocales(val en: String? = null, val zh_CN: String? = null, val zh_HK: String? = null) {
        val titleByLanguage: String
            get() = when {
                LanguageUtils.isEnglish() -> en
                LanguageUtils.isTraditionalChinese() -> zh_HK
                else -> zh_CN
            } ?: ""
    }
}
