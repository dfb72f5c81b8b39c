/*
 * Adds one row per campaign and then keeps only one of them visible. While looping, each call to
 * show schedules the next row after three seconds, and the index wraps past the last row back to
 * the first.
 */
package com.melritec.account.mvvm.ui.widget.mine

import android.content.Context
import android.util.AttributeSet
import com.melritec.account.mvp.model.entity.MineAppend
import com.melritec.account.mvvm.ui.widget.BaseAccountView

/** Mine tab section 短期活动区: short campaigns (menu group 3), one at a time in turn while the tab shows. */
class AccountMineShortTermActivityView(context: Context?, attrs: AttributeSet?) : BaseAccountView(context, attrs) {
    private var current = 0
    private var looping = false
    private val next = Runnable { show(current + 1) }

    fun loadData(list: List<MineAppend>?) {
        showEntries(list)
        show(0)
    }

    fun startLoop() {
        looping = true
        show(current)
    }

    fun stopLoop() {
        looping = false
        removeCallbacks(next)
    }

    private fun show(index: Int) {
        // Cancelling any pending step first keeps no more than one step queued, so calling
        // startLoop or loadData again does not speed up the rotation.
        removeCallbacks(next)
        if (childCount == 0) return
        // The index wraps with the modulo: with three rows, show(3) from the runnable shows row 0.
        current = index % childCount
        for (i in 0 until childCount) {
            getChildAt(i).visibility = if (i == current) VISIBLE else GONE
        }
        if (looping && childCount > 1) postDelayed(next, 3000L)
    }
}
