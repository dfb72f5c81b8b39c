/*
 * A single-method callback that receives a non-null Article.
 */
package com.melritec.android.mdcomment.export.inter

import com.melritec.android.mdcomment.export.entity.Article

interface ArticleCallback {

    fun onArticleCallback(article: Article)
}
