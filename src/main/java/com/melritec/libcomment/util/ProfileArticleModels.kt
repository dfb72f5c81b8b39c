package com.melritec.libcomment.util

import com.airbnb.epoxy.EpoxyController
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.inter.ArticleCallback
import com.melritec.android.mdcomment.export.inter.ArticleVisibilityCallback
import com.melritec.libcomment.entity.TopicActivityFeaturedItem

/* The rows of a member's posts on the profile (ProfileActivityFragment), as the feed draws them. */

/** A post or topic the feed's rows can show. */
fun Article.isV2Article(): Boolean = type == Article.TYPE_TOPIC || type == Article.TYPE_POST

/**
 * Adds [article] at [index] as the feed's row (header, text, action bar); a tap goes to [clickListener],
 * its showing and hiding to [visibilityCallback]. [inProfile]: the more menu offers the member's own post to a
 * collection. [stateKey] is not used: a row's id is its post's.
 */
fun EpoxyController.bindV2Article(
    article: Article,
    index: Int,
    inProfile: Boolean,
    visibilityCallback: ArticleVisibilityCallback?,
    clickListener: ArticleCallback,
    stateKey: String
) = addArticleItem(TopicActivityFeaturedItem(article), index, { clickListener.onArticleCallback(article) }, visibilityCallback, inProfile) { _, _ -> }

/** The space that closes the row at [index] (where the feed puts its trading entrance). */
fun EpoxyController.bindFeedsTradingEntranceV2(index: Int) = addItemDivider(index)
