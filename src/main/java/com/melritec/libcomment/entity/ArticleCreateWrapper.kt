package com.melritec.libcomment.entity

import com.melritec.android.mdcomment.export.entity.Article

/** What publishing a topic returns: the topic as published. */
data class ArticleCreateWrapper(
    private val article: Article? = null
) {
    fun getArticle() = article
}
