/*
 * Controls a red-dot indicator's visibility and its popular flag, and takes listeners for dot and
 * new-post events.
 */
package com.melritec.android.mdcomment.export.inter

interface HotRedDotController {

    companion object {
        /**
         * Type codes 0 to 2; no method in this interface takes them.
         */
        const val TYPE_FIRST = 0
        const val TYPE_SECOND = 1
        const val TYPE_THIRD = 2
    }

    fun setHotRedDotListener(hotRedDotListener: HotRedDotListener)

    fun show()

    fun hide()

    fun setPopular(popular: Boolean)

    fun setNewPostListener(listener: NewPostListener)
}
