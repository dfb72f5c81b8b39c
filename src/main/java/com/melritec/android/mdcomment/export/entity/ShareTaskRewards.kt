package com.melritec.android.mdcomment.export.entity

/** The share task's header: its title, the rewards earned, and where its details are. */
data class ShareTaskRewards(
    val title: String? = null,
    val items: ArrayList<ShareTaskRewardItem>? = null,
    val jump_text: String? = null,
    val jump_route: String? = null
)
