package com.melritec.android.mdcomment.export.event

/** The comment count of a feed item (targetId) changed to totalCount. */
data class CommentTotalCountEvent(
    val targetId: String?,
    val totalCount: Int
)
