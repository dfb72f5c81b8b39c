/*
 * Binds withdraw records into the same row layout the exchange records use. The title is built
 * from the currency, the amount line joins amount and currency, and the state name comes last. The
 * `RecordsAdapter` base holds the list and inflates the rows. Row clicks go to
 * `withDrawOnItemClick` if one is set.
 */
package com.melritec.wealth.mvp.ui.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.melritec.wealth.R
import com.melritec.wealth.mvp.model.entity.DepositWithDrawRecord

/**
 * Rows of the withdraw records: time, amount with currency, and the state.
 */
class WithdrawListAdapterNew(context: Context) : RecordsAdapter<DepositWithDrawRecord>(context) {

    /**
     * Read when the row is clicked, so assigning it after binding still takes effect. Null ignores
     * clicks.
     */
    var withDrawOnItemClick: ((DepositWithDrawRecord?) -> Unit)? = null

    /**
     * `RecordsAdapter` uses this time to find a record by time and to show the month of the first
     * visible row in the filter bar.
     */
    override fun timeOf(item: DepositWithDrawRecord): String? = item.time

    /**
     * The layout is shared with `CurrencyExchangeAdapterNew`, so the four TextView ids below must
     * stay in that layout.
     */
    override fun layoutId(): Int = R.layout.wealth_item_exchange_record

    override fun bind(itemView: View, item: DepositWithDrawRecord) {
        itemView.findViewById<TextView>(R.id.tv_record_time)!!.text = item.time
        itemView.findViewById<TextView>(R.id.tv_record_title)!!.text =
            context.getString(R.string.wealth_withdraw_record_title, item.currency)
        itemView.findViewById<TextView>(R.id.tv_record_amount)!!.text = "${item.amount} ${item.currency}"
        itemView.findViewById<TextView>(R.id.tv_record_state)!!.text = item.state_name
        itemView.setOnClickListener { withDrawOnItemClick?.invoke(item) }
    }
}
