package com.melritec.market.mvp.ui.widget.stockDetail.broker.util

import android.content.Context
import android.widget.TextView
import com.melritec.market.R

/** The "as of" line under the broker lists: the date as yyyy/MM/dd (a date in another form as it is), none when empty. */
object BrokerDateFormatter {
    @JvmStatic
    fun format(context: Context, textView: TextView, date: String?) {
        if (date.isNullOrEmpty()) {
            textView.text = ""
            return
        }
        val shown = if (date.length == 8 && date.all { it.isDigit() }) "${date.substring(0, 4)}/${date.substring(4, 6)}/${date.substring(6)}" else date
        textView.text = context.getString(R.string.m_broker_deadline, shown)
    }
}
