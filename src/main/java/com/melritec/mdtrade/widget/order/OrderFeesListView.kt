package com.melritec.mdtrade.widget.order

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.android.mdtrade.export.entity.Order

/**
 * The fees charged on an order's fills, one line each; hidden while none were charged.
 */
class OrderFeesListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun setData(order: Order?) {
        removeAllViews()
        val fees = order?.charge_detail.orEmpty()
        visibility = if (fees.isEmpty()) GONE else VISIBLE
        fees.forEach { fee -> addView(TextView(context).apply { text = "${fee.name ?: ""}  ${fee.amount ?: ""}" }) }
    }
}
