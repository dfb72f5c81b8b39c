package com.melritec.market.mvvm.entity

/** A company's one-line intro on its stock page, its full profile, its logo and its wiki page. */
data class CompanyOneWordData(
    val name: String? = null,
    var intro: String? = null,
    val profile: String? = null,
    val icon: String? = null,
    val wiki_url: String? = null
)
