package com.melritec.android.mdcomment.export.entity

/** A member's collections of posts. */
data class CollectionList(val collections: ArrayList<CollectionInfo>? = null) {
    /** The profile background kept for the member. */
    data class Cover(val cover: String? = null)
}
