package com.melritec.mdtrade.widget.order

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.android.mdtrade.export.entity.OrderCompose
import com.melritec.trade.R

/**
 * Under a main order, the orders attached to it (take-profit, stop-loss); under an attached order,
 * the order it came from. Hidden when there is neither.
 */
class OrderAdditionOrMainTypeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun setData(isAttached: Boolean, compose: OrderCompose?, fromOrderId: String?) {
        removeAllViews()
        val lines = if (isAttached) {
            listOfNotNull(fromOrderId?.takeIf { it.isNotEmpty() })
        } else {
            compose?.attached_orders.orEmpty().map { "${it.order_type ?: ""} ${it.price ?: ""} ${it.status ?: ""}" }
        }
        if (lines.isEmpty()) {
            visibility = GONE
            return
        }
        visibility = VISIBLE
        addView(TextView(context).apply { setText(R.string.trade_order_attached) })
        lines.forEach { line -> addView(TextView(context).apply { text = line }) }
    }
}
