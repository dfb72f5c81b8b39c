package com.melritec.android.mdcomment.export.entity

import com.melritec.common.global.entity.User

/** A collection (folder) of bookmarked topics; added tells whether the topic at hand is in it; user is its owner. */
data class CollectionInfo(
    val id: String? = null,
    val name: String? = null,
    val sort: Int? = null,
    val topics_count: Int? = null,
    val views_count: Int? = null,
    val added: Boolean? = null,
    val scope: CollectionScope? = null,
    val user: User? = null
)
