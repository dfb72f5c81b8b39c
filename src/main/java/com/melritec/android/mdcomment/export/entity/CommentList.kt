package com.melritec.android.mdcomment.export.entity

/** The comments on a post, as the server sends them. */
data class CommentList(
    val comments: List<Comment>? = null
)
