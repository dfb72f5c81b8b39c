/*
 * Places a TouchSyncHorizontalScrollView holding one BaseDrawLayerView as the first page of a
 * two-page WatchViewPager, then sends synthetic taps through the pager to check whether each tap
 * reaches a drawn column's action or the row listener. The layer draws an "Alert" column 100 wide
 * that has an onClick and a "Price" column 900 wide that has none. A tap at x 300 lies past the
 * first 100 pixels, so only the row listener runs; a tap at x 50 lies within them, so the column's
 * action counts it and the row listener is not called.
 */
package com.melritec.watchlist.export.widget

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.melritec.watchlist.export.widget.draw.BaseDrawLayerView
import com.melritec.watchlist.export.widget.draw.DrawLayerBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A watchlist row that scrolls sideways in the watchlist's pager: a tap opens the row unless a drawn column's action took it. */
@RunWith(RobolectricTestRunner::class)
class TouchSyncHorizontalScrollViewTest {
    /**
     * Incremented by the "Alert" column's onClick.
     */
    private var columnTaps = 0
    /**
     * Each view handed to the row's touch-click listener, kept so the test can check which view
     * was reported.
     */
    private val rowTaps = ArrayList<View>()

    @Test
    fun aTapOpensTheRowUnlessAColumnsActionTookIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val row = TouchSyncHorizontalScrollView(activity, null)
        row.addView(object : BaseDrawLayerView(activity, null) {
            override val layerBuilder: DrawLayerBuilder.DrawLayerScope.() -> Unit = {
                text("Alert") { width = 100f; height = 50f; onClick = { columnTaps++ } }
                text("Price") { width = 900f; height = 50f }
            }
        })
        row.setOnTouchClickListener { rowTaps.add(it) }
        val pager = WatchViewPager(activity, null)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = 2
            // Identity comparison works because instantiateItem returns the page view itself as
            // the page's key object.
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                (if (position == 0) row else TextView(activity)).also { container.addView(it) }
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        }
        activity.setContentView(pager)
        // Running the main looper lets the pager attach and lay out its pages before any touch
        // arrives.
        shadowOf(Looper.getMainLooper()).idle()

        tap(pager, 300f)
        assertEquals(0, columnTaps)
        assertEquals(1, rowTaps.size)
        // The listener is expected to report the row's root view, not the row itself.
        assertSame(row.rootView, rowTaps[0])

        tap(pager, 50f)
        assertEquals(1, columnTaps)
        assertEquals(1, rowTaps.size)
    }

    /**
     * Sends a DOWN and an UP at the same time and position through the pager, so the pager's
     * interception is part of the path. y is 20, which is inside the 50-high columns. The looper
     * is then run so that clicks posted by the views fire before the counters are read.
     */
    private fun tap(pager: View, x: Float) {
        val t = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // The arguments are downTime, eventTime, action, x, y and metaState; each event is
            // recycled once it has been dispatched.
            val ev = MotionEvent.obtain(t, t, action, x, 20f, 0)
            pager.dispatchTouchEvent(ev)
            ev.recycle()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
