package com.melritec.android.mdcomment.export.entity

/** A vote attached to a topic; ended_at is in seconds. */
data class TopicVoteDis(
    val id: String = "",
    val title: String? = null,
    val ended: Boolean = false,
    val ended_at: String? = null,
    val maximum_size: Int = 1,
    val submitted: Boolean = false,
    val submitteds_count: Int = 0
) : java.io.Serializable
