package com.melritec.android.mdcomment.export.entity

/** A vote with its options, as a topic carries it and as a submitted vote comes back. */
data class TopicVoteDisRunWrapper(
    val vote: TopicVoteDis? = null,
    val options: List<TopicVoteDisOption>? = null,
    val submitteds_count: Int = 0
) : java.io.Serializable
