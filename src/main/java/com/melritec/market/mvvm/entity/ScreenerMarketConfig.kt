package com.melritec.market.mvvm.entity

/** A market the simple stock picker screens, with its name in each language. */
data class ScreenerMarketConfig(
    val code: String? = null,
    val name_en: String? = null,
    val name_hk: String? = null,
    val name_cn: String? = null
) {
    fun nameEn(): String = name_en ?: code ?: ""

    fun nameHK(): String = name_hk ?: nameEn()

    fun nameCN(): String = name_cn ?: nameEn()
}
