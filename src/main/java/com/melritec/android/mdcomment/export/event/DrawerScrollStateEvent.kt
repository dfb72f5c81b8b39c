package com.melritec.android.mdcomment.export.event

/** A list in the stock drawer started (true) or stopped scrolling. */
data class DrawerScrollStateEvent(val isScrolling: Boolean)
