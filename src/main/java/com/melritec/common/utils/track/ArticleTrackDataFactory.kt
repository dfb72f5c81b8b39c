package com.melritec.common.utils.track

import share.ShareData

/**
 * The tracking part of a share: where it starts ([area]), what kind of item ([type]) and its [id].
 */
object ArticleTrackDataFactory {

    @JvmStatic
    fun create(area: String?, type: String?, id: String?): ShareData = ShareData().apply {
        shareArea = area
        shareType = type
        shareId = id
    }
}
