package com.melritec.account.utils.bitmaphelp.shape

import com.melritec.account.utils.bitmaphelp.shape.oval.OvalShape

/**
 * What [ShapeProcessor] cuts a bitmap to. Built with [ShapeConfigBuilder]; the default is an oval
 * filling the bitmap, the outline of a face photo.
 */
class ShapeConfig private constructor(val shape: Shape) {

    class ShapeConfigBuilder {
        private val shape: Shape = OvalShape()

        fun build(): ShapeConfig = ShapeConfig(shape)
    }
}
