package com.melritec.android.mdcomment.export.entity

/** Today's share task: whether it is done, and the hint that asks for it. */
data class ShareTaskInfo(
    val is_done: Boolean? = null,
    val text: String? = null
)
