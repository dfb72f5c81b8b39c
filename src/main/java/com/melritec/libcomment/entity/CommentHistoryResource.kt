package com.melritec.libcomment.entity

import com.melritec.android.mdcomment.export.entity.Article

/** Something the member viewed: a post or a news article ([target]). */
data class CommentHistoryResource(
    val target_type: String? = null,
    val target: Article? = null
)

/** A page of the member's view history, newest first. */
data class CommentHistoryPage(
    val list: List<CommentHistoryResource>? = null,
    val has_more: Boolean = false
)
