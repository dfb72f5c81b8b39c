package com.melritec.libcomment.util

import com.melritec.android.mdcomment.export.entity.Article

/** Whether an article pushed to a list is one it already shows (same id). */
object ArticleDedupHelper {
    @JvmStatic
    fun contains(article: Article, articles: List<Article>?): Boolean =
        articles.orEmpty().any { it.id == article.id }
}
