package com.melritec.android.mdcomment.export.entity

import com.melritec.common.global.entity.User

/** A member's collections of posts, and the member ([user]). */
data class CollectionList(val collections: ArrayList<CollectionInfo>? = null, val user: User? = null) {
    /** The profile background kept for the member. */
    data class Cover(val cover: String? = null)
}
