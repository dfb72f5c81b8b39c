/*
 * Turns a ListState into Epoxy article rows, skipping items that are not Article and placing a
 * divider between articles.
 */
package com.melritec.libcomment.ui.fragment

import com.airbnb.epoxy.EpoxyController
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.inter.ArticleVisibilityListener
import com.melritec.common.mvvm.ListState
import com.melritec.libcomment.entity.TopicActivityFeaturedItem
import com.melritec.libcomment.util.ArticleEpoxyHelper
import com.melritec.libcomment.util.addArticleItem

/** The rows of a list page's articles: each as the feed draws it, a tap going to [onArticleClick]. */
class ArticleListModelBuilder(
    private val controller: EpoxyController,
    private val onArticleClick: (Article) -> Unit,
    private val visibilityListener: ArticleVisibilityListener?
) {
    fun model(state: ListState) {
        // The index counts only articles: for [header, A, B], A gets index 0 and no divider, and B
        // gets index 1 with a divider before it.
        state.list.filterIsInstance<Article>().forEachIndexed { index, article ->
            if (index != 0) ArticleEpoxyHelper.addDivider(controller, index)
            // Each article is wrapped as a TopicActivityFeaturedItem, and the trailing lambda does
            // nothing, so that row callback goes unhandled.
            controller.addArticleItem(TopicActivityFeaturedItem(article), index, { onArticleClick(article) }, visibilityListener) { _, _ -> }
        }
    }
}
