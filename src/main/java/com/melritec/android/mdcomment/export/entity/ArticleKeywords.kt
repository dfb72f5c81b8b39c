package com.melritec.android.mdcomment.export.entity

/** The keywords the server found in a text. */
data class ArticleKeywords(
    val keywords: List<KeyWordsRange>? = null
)
