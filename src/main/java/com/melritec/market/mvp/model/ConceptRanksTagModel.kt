package com.melritec.market.mvp.model

import com.google.gson.annotations.SerializedName

/** One extra tab of a concept's drawer: its title, its key (which page it shows) and whether it opens first. */
data class ConceptRanksTagModel(
    val title: String? = null,
    val key: String? = null,
    @SerializedName("activated") val isActivated: Boolean = false
)
