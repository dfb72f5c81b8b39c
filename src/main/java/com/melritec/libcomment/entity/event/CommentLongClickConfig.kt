package com.melritec.libcomment.entity.event

/** Which actions a long press on a comment offers. */
data class CommentLongClickConfig(
    val showReport: Boolean = false,
    val showAuthorBlock: Boolean = false,
    val showCopy: Boolean = true,
    val showInquiry: Boolean = false
)
