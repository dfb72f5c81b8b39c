package com.melritec.android.mdcomment.export.util

import com.melritec.android.mdcomment.export.entity.Article

/** The kind of a feed item, as the analytics name it. */
object ArticleTypeUtils {

    @JvmStatic
    fun getType(article: Article): String = when {
        article.isTopicPost -> "长文"
        article.isTopic -> "短评"
        article.isPostEvent -> "事件"
        article.isPostFlashNews -> "快讯"
        else -> "资讯"
    }
}
