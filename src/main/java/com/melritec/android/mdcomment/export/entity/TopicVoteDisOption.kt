package com.melritec.android.mdcomment.export.entity

/** One option of a vote; isSelected and votesPercent are kept by the vote view. */
data class TopicVoteDisOption(
    val id: String = "",
    val name: String? = null,
    val votes_count: String? = null,
    val submitted: Boolean = false,
    var isSelected: Boolean = false,
    var votesPercent: Int = 0
) : java.io.Serializable
