package com.melritec.libcomment.util

import android.view.View
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.VisibilityState
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.entity.TopicActivityFeatured
import com.melritec.android.mdcomment.export.entity.TopicPinnedWrapper
import com.melritec.android.mdcomment.export.inter.ArticleVisibilityCallback
import com.melritec.android.mdcomment.export.inter.ItemClickListener
import com.melritec.android.mdcomment.export.inter.ItemVisibilityCallback
import com.melritec.common.kotlin.extends_.DimenUtils
import com.melritec.common.uiLib.epoxy.EpoxySpaceModel_
import com.melritec.common.uiLib.epoxy.ItemSpace
import com.melritec.libcomment.entity.TopicActivityFeaturedItem
import com.melritec.libcomment.ui.view.ContainerCommunityViewModel_
import com.melritec.libcomment.ui.view.topic.TopicItemActionBottomViewModel_
import com.melritec.libcomment.ui.view.topic.TopicItemContainerViewModel_
import com.melritec.libcomment.ui.view.topic.TopicItemContentPostViewModel_
import com.melritec.libcomment.ui.view.topic.TopicItemHeaderViewModel_
import com.melritec.libcomment.ui.view.topic.TopicItemStockTrendViewModel_
import com.melritec.libcomment.ui.view.topic.TopicItemVoteViewNewModel_
import listeners.VisibilityChangeListener

/*
 * The rows of the community feed (CircleListFragmentNew): featured boxes, articles and spaces. Index
 * -1 is above the feed (topped boxes); a box with index i shows before the feed's article i.
 */

/**
 * Adds the featured boxes of [boxes] that belong at [index] (all of them for -1) and returns how
 * many were added. Each box shows its title and articles; its visibility goes to [visibilityListener]
 * and [itemVisibility].
 */
fun addItems(
    controller: EpoxyController,
    index: Int,
    boxes: List<TopicActivityFeatured>,
    padding: Int,
    visibilityListener: VisibilityChangeListener<Any>?,
    itemVisibility: ItemVisibilityCallback<Any>?,
    onClose: (TopicActivityFeatured?) -> Unit,
    onAction: (TopicActivityFeatured?) -> Unit,
    source: String
): Int? {
    val shown = if (index == -1) boxes else boxes.filter { it.index == index }
    shown.forEach { box -> controller.addBox(box, index, visibilityListener, itemVisibility) }
    return shown.size
}

/** Adds the boxes that come after the last of the feed's [size] articles. */
fun EpoxyController.addFeaturedList(size: Int, boxes: List<TopicActivityFeatured>, visibilityListener: VisibilityChangeListener<Any>?) {
    boxes.filter { it.index >= size }.forEach { addBox(it, it.index, visibilityListener, null) }
}

private fun EpoxyController.addBox(
    box: TopicActivityFeatured,
    index: Int,
    visibilityListener: VisibilityChangeListener<Any>?,
    itemVisibility: ItemVisibilityCallback<Any>?
) {
    ContainerCommunityViewModel_()
        .id("featured_${index}_${box.id}")
        .title(box.title)
        .articles(box.articles)
        .onVisibilityStateChanged { _, _, state ->
            if (state == VisibilityState.VISIBLE) itemVisibility?.onItemVisible(box)
            visibilityListener?.onVisibilityChanged(index, box, state == VisibilityState.VISIBLE)
        }
        .addTo(this)
}

/** The space after the boxes at [index]. */
fun EpoxyController.addSpace(index: Int) = addSpaceModel("space_$index", DimenUtils.dp(20))

/** The space under the row at [index]; [key] names the kind of row. */
fun EpoxyController.addBottomSpace(index: Int, key: String) = addSpaceModel("${key}_$index", DimenUtils.dp(8))

private fun EpoxyController.addSpaceModel(id: String, height: Int) {
    EpoxySpaceModel_().id(id).size(ItemSpace(0, height)).addTo(this)
}

/**
 * Adds the feed's article [item] at [index]: its header, text, vote (when it has one) and action bar in one row that
 * [onClick] opens;
 * [visibilityCallback] is told when it shows or hides. [showAddToCollection]: the action bar's more menu offers the
 * member's own post to a collection.
 */
fun EpoxyController.addArticleItem(
    item: TopicActivityFeaturedItem,
    index: Int,
    onClick: (View) -> Unit,
    visibilityCallback: ArticleVisibilityCallback?,
    showAddToCollection: Boolean = false,
    repostArticleAction: (Boolean, String?) -> Unit
) {
    val article = item.article
    TopicItemContainerViewModel_()
        .id("article_${article.id}")
        .data(article)
        .position(index)
        .itemClickListener(View.OnClickListener { onClick(it) })
        .visibleListener(visibilityCallback)
        .models(listOfNotNull(
            TopicItemHeaderViewModel_().id("header_${article.id}").inDetailType("Feed").inFeeds(true).data(article).position(index),
            TopicItemContentPostViewModel_().id("content_${article.id}").inFeeds(true).data(article),
            // a card per stock the post makes a call on: the author's calls on it, opening them
            *article.trends.orEmpty().map { trend ->
                TopicItemStockTrendViewModel_().id("trend_${article.id}_${trend.counter_id}").articleId(article.id)
                    .userName(article.author?.name).targetType("Member").targetId(article.author?.member_id)
                    .startAt(article.published_at?.toLongOrNull()).data(trend.toStock())
            }.toTypedArray(),
            TopicItemVoteViewNewModel_().id("vote_${article.id}").article(article).takeIf { article.votes?.firstOrNull()?.vote != null },
            TopicItemActionBottomViewModel_().id("action_${article.id}").inDetailType("Feed").inFeeds(true).pageName("80000").data(article)
                .showAddToCollection(showAddToCollection)
        ))
        .addTo(this)
}

/* The same rows as the older feed (CircleListFragment) names them. */

fun EpoxyController.addArticleModel(
    article: Article,
    index: Int,
    onClickListener: (View) -> Unit,
    visibilityListener: ArticleVisibilityCallback?,
    unlikeClickListener: (Boolean, String?) -> Unit
) = addArticleItem(TopicActivityFeaturedItem(article), index, onClickListener, visibilityListener, repostArticleAction = unlikeClickListener)

/**
 * [article] as the feed's row at [index] in a list of a [targetType]'s posts (e.g. "HotConcept"): a tap opens the post.
 * [targetType] names the list as the row's entryPosition, which no row in this build tracks by.
 */
fun EpoxyController.addArticleModel(article: Article, index: Int, targetType: String?) =
    ArticleEpoxyHelper.addArticle(this, article, index, entryPosition = targetType)

fun EpoxyController.addInsertModels(
    index: Int,
    boxes: List<TopicActivityFeatured>,
    padding: Int,
    visibilityListener: VisibilityChangeListener<Any>?,
    clickListener: ItemClickListener<Any>?,
    onClose: (TopicActivityFeatured?) -> Unit,
    onAction: (TopicActivityFeatured?) -> Unit,
    source: String
): Int = addItems(this, index, boxes, padding, visibilityListener, null, onClose, onAction, source) ?: 0

fun EpoxyController.addItemDivider(index: Int) = addBottomSpace(index, "divider")

fun EpoxyController.addTrailingInsertModels(size: Int, boxes: List<TopicActivityFeatured>, visibilityListener: VisibilityChangeListener<Any>?) =
    addFeaturedList(size, boxes, visibilityListener)

/* The same rows as the posts of a stock (TopicStockArticleNewFragment) name them. */

fun EpoxyController.addFeaturedModels(index: Int, boxes: List<TopicActivityFeatured>): Int =
    addItems(this, index, boxes, 0, null, null, {}, {}, "") ?: 0

/**
 * Before the first article ([index] 0) the [pinned] articles, each tracked by [onPinnedShown] (with
 * its rank) when it shows. True when any was added. The plain rows change no article, so
 * [onActivityChanged] (an activity row's change) is not called.
 */
fun EpoxyController.addPinnedArticles(
    index: Int,
    pinned: TopicPinnedWrapper?,
    onPinnedShown: (Article, Int?) -> Unit,
    visibilityListener: VisibilityChangeListener<Article>?,
    onActivityChanged: (Article) -> Unit
): Boolean {
    val articles = pinned?.articles.orEmpty()
    if (index != 0 || articles.isEmpty()) return false
    articles.forEachIndexed { rank, article ->
        addArticleModel(article, -1 - rank, {}, object : ArticleVisibilityCallback {
            override fun onVisibilityChanged(pos: Int?, item: Article, visable: Boolean) {
                if (visable) onPinnedShown(item, rank + 1)
                visibilityListener?.onVisibilityChanged(pos, item, visable)
            }
        }, { _, _ -> })
    }
    return true
}

/* A hot event's rows (HotEventContainerView). */

/** [article] as a feed row: a tap opens the post, then goes to [onClick]; [childBottom] px of space under it. */
fun EpoxyController.addArticle(article: Article, onClick: View.OnClickListener?, childBottom: Number, visibilityCallback: ArticleVisibilityCallback?) {
    ArticleEpoxyHelper.addArticle(this, article, -1, visibilityCallback, null, onClick)
    if (childBottom.toInt() > 0) addSpaceModel("bottom_${article.id}", childBottom.toInt())
}

/** The featured [item]'s post as [addArticle] adds it; [showQuote] draws it no differently in this build. */
fun EpoxyController.addFeaturedItem(
    item: TopicActivityFeaturedItem,
    childBottom: Number,
    onArticleClick: View.OnClickListener?,
    visibilityCallback: ArticleVisibilityCallback?,
    showQuote: Boolean
) = addArticle(item.article, onArticleClick, childBottom, visibilityCallback)

/** The divider after the row at [index]. */
fun EpoxyController.addDivider(index: Int) = addItemDivider(index)
