package com.melritec.android.mdcomment.export.entity

/** A post's holdings card (media kind 2): the pictures of the holdings, one for each theme. */
class OrderHoldPayload(
    val images: List<Image>? = null
) : java.io.Serializable {

    /** One picture: its size, its light and dark forms, and the link that shares it. */
    class Image(
        val width: Int = 0,
        val height: Int = 0,
        val light_url: String? = null,
        val dark_url: String? = null,
        val share_url: String? = null
    ) : java.io.Serializable
}
