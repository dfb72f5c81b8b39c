package com.melritec.android.mdcomment.export.entity

/** A keyword found in a text and where it starts. */
data class KeyWordsRange(
    val id: String? = null,
    val keyword: String? = null,
    val position: Int = 0
)
