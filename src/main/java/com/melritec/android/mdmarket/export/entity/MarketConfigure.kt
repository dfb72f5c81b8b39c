package com.melritec.android.mdmarket.export.entity

import com.melritec.core.multilingual.LanguageUtils

/** Texts the server gives per language ({"en": .., "zh-CN": .., "zh-HK": ..}) for the market's guides. */
object MarketConfigure {

    /** A guide card: its title, description, button and close-dialog texts per language, and the link its button opens. */
    class GuideConfig {
        @JvmField
        var title_map: Map<String, String>? = null

        @JvmField
        var desc_map: Map<String, String>? = null

        @JvmField
        var button_map: Map<String, String>? = null

        @JvmField
        var close_map: Map<String, String>? = null

        @JvmField
        var guide_url: String? = null
    }

    /** The text of [map] in the app's language. */
    @JvmStatic
    fun getLanguageByMap(map: Map<String, String>?): String? = map?.get(LanguageUtils.getLanguage())
}
