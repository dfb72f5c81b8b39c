package com.melritec.android.mdcomment.export.uilib.widget

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import com.melritec.android.mdcomment.export.R

/**
 * Turns [view] between a list's change since the year began ([yearChg]) and today's ([dayChg]) every few
 * seconds while it is on screen: each turn sets the other change with its label and runs the view's animation.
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
