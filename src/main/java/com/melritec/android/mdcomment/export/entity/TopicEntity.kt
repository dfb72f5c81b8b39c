package com.melritec.android.mdcomment.export.entity

/** A draft in the draft list (id, title); value is true when it is picked for deletion. */
data class TopicEntity(
    val id: String? = null,
    val key: String? = null,
    var value: Boolean = false
)
