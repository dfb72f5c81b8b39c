package com.melritec.android.mdcomment.export.entity

/** A post ([topic_id]) was put in or taken out of ([added]) the member's collection [collection_id]. */
data class CollectionSelectedWrapper(
    val collection_id: String? = null,
    val topic_id: String? = null,
    val added: Boolean = false
)
