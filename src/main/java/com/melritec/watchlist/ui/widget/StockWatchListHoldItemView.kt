package com.melritec.watchlist.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.melritec.common.global.entity.StockHold
import com.melritec.common.kotlin.extends_.toSafeDouble
import com.melritec.common.router.ServiceRouter
import com.melritec.watchlist.R

/** The line under a held stock's row: quantity, cost and today's profit or loss in its colour. */
class StockWatchListHoldItemView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    init {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        maxLines = 1
    }

    fun setData(hold: StockHold?) {
        val pl = hold?.today_pl ?: "--"
        text = context.getString(R.string.w_hold_row, hold?.quantity ?: "--", hold?.cost ?: "--", pl)
        val account = ServiceRouter.accountService()
        val value = pl.toSafeDouble()
        // Positive takes the rise colour, negative the fall colour, and anything else the flat
        // colour.
        setTextColor(if (value > 0) account.getRiseColor() else if (value < 0) account.getFallColor() else account.getFlatColor())
    }
}
