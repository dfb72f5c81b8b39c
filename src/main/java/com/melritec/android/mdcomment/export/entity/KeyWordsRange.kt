package com.melritec.android.mdcomment.export.entity

/** A keyword found in a text and the positions of its characters. */
data class KeyWordsRange(
    val id: String? = null,
    val keyword: String? = null,
    val position: List<Int>? = null
)
