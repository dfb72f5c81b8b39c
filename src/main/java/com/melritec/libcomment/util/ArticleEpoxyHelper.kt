package com.melritec.libcomment.util

import android.view.View
import com.airbnb.epoxy.EpoxyController
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.entity.TopicActivityFeatured
import com.melritec.android.mdcomment.export.inter.ArticleVisibilityCallback
import com.melritec.common.router.ServiceRouter
import com.melritec.libcomment.entity.TopicActivityFeaturedItem

/** Post rows for lists other than the feed (a collection's posts), drawn as the feed draws them. */
object ArticleEpoxyHelper {

    /** The space before the row at [index]. */
    @JvmStatic
    fun addDivider(controller: EpoxyController, index: Int) = controller.addItemDivider(index)

    /**
     * [article] as the feed's row at [index]: a tap opens the post's page, then goes to [itemClickListener];
     * its showing and hiding go to [articleVisibilityCallback]. [entryPosition] names the list (the rows track
     * through the listeners).
     */
    @JvmStatic
    fun addArticle(
        controller: EpoxyController,
        article: Article,
        index: Int,
        articleVisibilityCallback: ArticleVisibilityCallback? = null,
        entryPosition: String? = null,
        itemClickListener: View.OnClickListener? = null
    ) = controller.addArticleItem(TopicActivityFeaturedItem(article), index, { view ->
        article.id?.let { ServiceRouter.topicDetail(it, null, null, null).navigation(view.context) }
        itemClickListener?.onClick(view)
    }, articleVisibilityCallback) { _, _ -> }

    /**
     * As above, for lists that track their rows by [entryPosition] and [counterId]: [onClick] hears a tap after the
     * post opens. The other flags ([pageName], [showDivider], [algoId], [inFeeds], [showAddToCollection], [tab])
     * draw the row no differently in this build.
     */
    @JvmStatic
    fun addArticle(
        controller: EpoxyController,
        article: Article,
        index: Int,
        pageName: String?,
        showDivider: Boolean,
        algoId: String?,
        inFeeds: Boolean,
        showAddToCollection: Boolean,
        entryPosition: String?,
        counterId: String?,
        tab: String?,
        onClick: (() -> Unit)?,
        articleVisibilityCallback: ArticleVisibilityCallback?
    ) = addArticle(controller, article, index, articleVisibilityCallback, entryPosition, onClick?.let { click -> View.OnClickListener { click() } })

    /** The space above a viewed post's row at [index] (the view history). */
    @JvmStatic
    fun addTopicHeader(controller: EpoxyController, index: Int) = controller.addItemDivider(index)

    /** The [featured] boxes that belong before the row at [index] (the 7x24 flash news). */
    @JvmStatic
    fun addTopicHeader(controller: EpoxyController, index: Int, featured: List<TopicActivityFeatured>) {
        controller.addFeaturedModels(index, featured)
    }

    /** [article] as the feed's row at [index]; [showDivider] and [showActions] draw it no differently in this build. */
    @JvmStatic
    fun addTopicModel(controller: EpoxyController, article: Article, index: Int, showDivider: Boolean = true, showActions: Boolean = true) =
        addArticle(controller, article, index)

    /** A news article's row: a tap opens the article; [showSource] and [showDivider] draw it no differently in this build. */
    @JvmStatic
    fun addPostModel(controller: EpoxyController, article: Article, showSource: Boolean = false, showDivider: Boolean = true) =
        controller.addArticleItem(TopicActivityFeaturedItem(article), 0, { view ->
            ServiceRouter.openNewsDetail(article.id, null, null, false).navigation(view.context)
        }, null) { _, _ -> }
}
