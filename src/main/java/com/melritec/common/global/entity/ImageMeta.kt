package com.melritec.common.global.entity

import java.io.Serializable

/** A picture's size as the server gives it; a long picture is more than three times as tall as wide. */
class ImageMeta : Serializable {
    var width: Int = 0
    var height: Int = 0

    val isLong: Boolean
        get() = width > 0 && height > width * 3
}
