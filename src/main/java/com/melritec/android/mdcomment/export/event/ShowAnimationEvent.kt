package com.melritec.android.mdcomment.export.event

/** A list started (true) or stopped scrolling, so a floating button hides or shows. */
data class ShowAnimationEvent(val isScrolling: Boolean)
