package com.melritec.mdtrade.widget.order

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.trade.R
import global.longbridge.libpierui.button.RoundButton

/**
 * Shown when an order could not be loaded: a message and a retry button (the page sets what the
 * button does).
 */
class OrderDataErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val retryButton = RoundButton(context).apply {
        setText(R.string.trade_order_retry)
        gravity = Gravity.CENTER
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(TextView(context).apply { setText(R.string.trade_order_load_failed) })
        addView(retryButton)
    }

    fun getDataCommonRb(): RoundButton = retryButton
}
