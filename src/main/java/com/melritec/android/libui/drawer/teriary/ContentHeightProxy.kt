package com.melritec.android.libui.drawer.teriary

/**
 * Tells a [TertiaryDrawerLayout] the heights of its states (in px, measured up from its bottom)
 * and how far a release must travel past a state to settle in the next one.
 */
interface ContentHeightProxy {
    /** Whether the second hover state is used. */
    val isHover2Enabled: Boolean

    /** The content's visible height in HOVER. */
    fun hoverTop(): Int

    /** The content's visible height in HOVER_2. */
    fun hover2Top(): Int

    /** How near the top the content counts as full, and the boundary between FILL and a hover state. */
    fun topThreshold(): Int

    /** The boundary between HOVER_2 and HOVER. */
    fun hoverBoundary(): Int

    /** The boundary between HOVER and CLOSE. */
    fun closeBoundary(): Int
}
