package com.melritec.android.mdcomment.export.entity

/** A page of hashtag search results and the cursor of the next page (none at the end). */
data class ContainerSearchWrapper(
    val hashtag_list: List<Container>? = null,
    val next: Next? = null
) {
    data class Next(val score: String? = null, val id: String? = null)
}
