package com.melritec.android.mdcomment.export.entity

/** The viewer's relation to a collection: whether they bookmarked it. */
data class CollectionScope(
    val bookmarked: Boolean = false
)
