package com.melritec.market.mvvm.entity

/** One of a company's main products: its picture and the words under it. */
data class CompanyImgTxt(
    val img: String? = null,
    val txt: String? = null
)

/** A company's main products card: its title and the products. */
data class CompanyProducts(
    val title: String? = null,
    val list: MutableList<CompanyImgTxt> = mutableListOf()
)
