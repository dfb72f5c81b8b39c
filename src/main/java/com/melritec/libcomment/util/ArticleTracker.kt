package com.melritec.libcomment.util

import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.common.tracker.LbTrackerManager

/** The community's article analytics events, sent through the app's tracker. */
object ArticleTracker {
    private const val PAGE = "community"
    private const val MODULE_RECEIVED = 1
    private const val MODULE_ACTION = 2

    /** An article arrived in a list. */
    @JvmStatic
    fun track(article: Article) {
        LbTrackerManager.trackEvent(PAGE, MODULE_RECEIVED, article.id, mapOf("type" to article.type))
    }

    /** The reader reacted to an article (emoji, or a repost). */
    @JvmStatic
    fun trackAction(id: String?, type: Int, algoId: String?, emoji: String?) {
        LbTrackerManager.trackEvent(PAGE, MODULE_ACTION, id, mapOf("type" to type, "algo_id" to algoId, "emoji" to emoji))
    }
}
