package com.melritec.libcomment.ui.activity

import android.view.View
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.common.router.ServiceRouter

/** A tapped post of a list opens its page. */
class ArticleClickListenerImpl {
    fun onArticleClick(view: View, article: Article) {
        ServiceRouter.topicDetail(article.id, null, null, null).navigation(view.context)
    }
}
