/*
 * A vertical LinearLayoutManager whose smoothScrollToPosition runs its own LinearSmoothScroller
 * instead of the default one.
 */
package com.melritec.libnews.uiLib

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/** The voice playlist's layout: a smooth scroll brings the row to the top of the list. */
class NewsPlayLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            // SNAP_TO_START lines the target row's top up with the list's top, whether the row
            // lies above or below.
            override fun getVerticalSnapPreference(): Int = SNAP_TO_START

            // 60 ms per inch of screen: at 420 dpi each pixel takes about 0.14 ms, so a 1000px
            // scroll lasts about 143 ms.
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float = 60f / displayMetrics.densityDpi
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
