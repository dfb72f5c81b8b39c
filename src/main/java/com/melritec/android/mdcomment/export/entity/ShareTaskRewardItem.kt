package com.melritec.android.mdcomment.export.entity

/** One reward the member earned by sharing. */
data class ShareTaskRewardItem(
    val subtitle: String? = null
)
