package com.melritec.account.utils.bitmaphelp.shape

import android.graphics.Path

/**
 * An outline a bitmap is cut to: [outline] gives it for a bitmap of the given size.
 */
abstract class Shape {
    abstract fun outline(width: Int, height: Int): Path
}
