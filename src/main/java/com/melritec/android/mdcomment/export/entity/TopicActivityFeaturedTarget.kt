package com.melritec.android.mdcomment.export.entity

/** What a featured box's "more" opens: an event, a hashtag... */
data class TopicActivityFeaturedTarget(
    val id: String? = null,
    val type: String? = null,
    val title: String? = null,
    val url: String? = null,
    val popup: Popup? = null
) {
    /** A tip on the feed tab about this target; level 0 shows none, 2 or more also plays the hot icon. */
    data class Popup(val id: String? = null, val title: String? = null, val level: Int? = null)
}
