package com.melritec.libcomment.util

import com.melritec.common.tracker.LbTrackerManager

/** Analytics of clicks on community content. */
object TrackUtils {
    private const val PAGE = "community_article"
    private const val MODULE_CLICK = 1

    /** A click on a post (type, id) in a list, with its counts as shown. */
    @JvmStatic
    fun trackArticleClick(
        type: Int, id: String?, tab: String?, inDetail: Boolean, contentVia: String?, sourceUrl: String?,
        likes: Int?, comments: Int?, bookmarks: Int?
    ) {
        LbTrackerManager.trackClick(PAGE, MODULE_CLICK, id, mapOf(
            "type" to type, "tab" to tab, "in_detail" to inDetail, "content_via" to contentVia, "source_url" to sourceUrl,
            "likes" to likes, "comments" to comments, "bookmarks" to bookmarks
        ))
    }
}
