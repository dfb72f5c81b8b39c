/*
 * A single-method contract for turning show animations on or off.
 */
package com.melritec.android.mdcomment.export.inter

interface AnimationToggleListener {
    fun setShowAnimation(showAnimation: Boolean)
}
