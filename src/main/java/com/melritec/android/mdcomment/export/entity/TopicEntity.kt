package com.melritec.android.mdcomment.export.entity

/** A draft in the draft list. */
data class TopicEntity(
    val id: String = "",
    val title: String? = null,
    val body: String? = null,
    val updated_at: String? = null
)
