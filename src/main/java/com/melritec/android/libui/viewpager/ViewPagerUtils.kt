package com.melritec.android.libui.viewpager

import androidx.viewpager.widget.ViewPager

/** Sets up a page container for the number of pages it shows. */
object ViewPagerUtils {
    /**
     * LIGHT pages are cheap to keep: every page stays alive once made, so switching back shows it at once.
     * HEAVY pages are costly to make again, so they are all kept alive too (the industry ranking keeps its cached pages).
     */
    @JvmStatic
    fun setup(viewPager: ViewPager, pageCount: Int, style: ViewPagerTheme.ViewPagerStyle) {
        viewPager.offscreenPageLimit = maxOf(1, pageCount - 1)
    }
}

object ViewPagerTheme {
    /** How heavy a container's pages are. */
    enum class ViewPagerStyle { LIGHT, HEAVY }
}
