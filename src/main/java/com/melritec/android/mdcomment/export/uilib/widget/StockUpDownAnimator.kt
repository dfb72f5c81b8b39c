package com.melritec.android.mdcomment.export.uilib.widget

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import com.melritec.android.mdcomment.export.R

/**
 * Turns [view] between a list's change since the year began ([yearChg]) and today's ([dayChg]) every few
 * seconds while it is on screen: each turn sets the other change with its label and runs the view's animation.
 * Starting one stops any other animator still turning the same view (kept in the view's tag).
 */
class StockUpDownAnimator(private val view: StockUpDownView, private val yearChg: String, private val dayChg: String) {

    private val handler = Handler(Looper.getMainLooper())
    private var showingYear = true

    private val turn = object : Runnable {
        override fun run() {
            if (view.getLocalVisibleRect(Rect())) {
                showingYear = !showingYear
                val label = if (showingYear) R.string.stock_group_share_year_to_now else R.string.stock_list_group_quote_day_up_down_title
                view.setStockUpDownData(view.getContext().getString(label), if (showingYear) yearChg else dayChg)
                view.startStockUpDownAnimation()
            }
            handler.postDelayed(this, INTERVAL)
        }
    }

    fun start() {
        ((view as View).getTag(R.id.stock_up_down_animator) as? StockUpDownAnimator)?.stop()
        (view as View).setTag(R.id.stock_up_down_animator, this)
        handler.removeCallbacks(turn)
        handler.postDelayed(turn, INTERVAL)
    }

    fun stop() {
        handler.removeCallbacks(turn)
    }

    private companion object {
        const val INTERVAL = 3000L
    }
}
