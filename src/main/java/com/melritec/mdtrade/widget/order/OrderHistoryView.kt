/*
 * Rebuilds its rows on each setData call: old rows are removed, a null or empty list hides the
 * view, and otherwise a title row is followed by one row per entry, in the list's own order.
 * setMainOrder only stores the compose.
 */
package com.melritec.mdtrade.widget.order

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.android.mdtrade.export.entity.OrderCompose
import com.melritec.common.global.entity.OrderDetailHistory
import com.melritec.mdtrade.utils.DealVisibilityUtils
import com.melritec.trade.R

/**
 * The changes an order went through, oldest first: each line its time, status, price and quantity.
 * Hidden while there are none.
 */
class OrderHistoryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var mainOrder: OrderCompose? = null

    init {
        orientation = VERTICAL
    }

    fun setMainOrder(compose: OrderCompose?) {
        mainOrder = compose
    }

    fun setData(histories: List<OrderDetailHistory>?) {
        removeAllViews()
        // Null and empty are treated alike: the view collapses instead of showing a lone title.
        if (histories.isNullOrEmpty()) {
            visibility = GONE
            return
        }
        visibility = VISIBLE
        addView(TextView(context).apply { setText(R.string.trade_order_history) })
        histories.forEach { line ->
            val status = DealVisibilityUtils.getOrderStatusStr(context, line.status)
            addView(TextView(context).apply {
                // A missing time, price or quantity prints as empty text, leaving only its
                // spacing.
                text = "${line.created_at ?: ""}  $status  ${line.price ?: ""} x ${line.quantity ?: ""}"
            })
        }
    }
}
