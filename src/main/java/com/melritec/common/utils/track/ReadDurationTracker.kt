package com.melritec.common.utils.track

import com.melritec.common.tracker.LbTrackerManager

/**
 * How long and how far an article was read: [start] when it opens, [trackRead] when it is left.
 */
object ReadDurationTracker {
    private var startedAt = 0L

    @JvmStatic
    fun start() {
        startedAt = System.currentTimeMillis()
    }

    /** Reports the read; [duration] 0 means the time since [start]. */
    @JvmStatic
    fun trackRead(title: String?, id: String?, type: String, ratio: Float, author: String, url: String?,
                  duration: Long, finished: Boolean, refer: String?) {
        val millis = if (duration > 0 || startedAt == 0L) duration else System.currentTimeMillis() - startedAt
        LbTrackerManager.trackEvent("article_read", 0, id, mapOf(
            "title" to title, "type" to type, "ratio" to ratio, "author" to author, "url" to url,
            "duration" to millis, "finished" to finished, "refer" to refer))
    }
}
