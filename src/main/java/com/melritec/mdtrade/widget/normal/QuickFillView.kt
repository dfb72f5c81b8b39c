package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.widget.LinearLayout

/**
 * The row of quick fills over the order page's number keyboard: a value tapped there is filled into
 * the price or quantity input through [OnFillListener].
 */
class QuickFillView(context: Context) : LinearLayout(context) {
    interface OnFillListener {
        fun onFillQty(qty: String)

        fun onFillPrice(price: String)
    }

    var onFillListener: OnFillListener? = null
}
