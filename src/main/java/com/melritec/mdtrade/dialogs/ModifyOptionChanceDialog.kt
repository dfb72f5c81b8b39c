/*
 * Once the content view exists, it asks the server for candidate contracts using the play's
 * counter id, position tag and upper-cased position string. It then adds one text row per returned
 * contract, showing expiry and strike. The play must be handed in through newInstance before
 * showing, because the query reads it when the view is built. A tapped row builds a new
 * OptionOpportunityData that keeps the original play's fields and takes the contract's counter id,
 * strike and expiry, so the data passed in stays unchanged.
 */
package com.melritec.mdtrade.dialogs

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import callback.RequestCallback
import com.melritec.common.uiLib.dialog.BaseDialog
import com.melritec.mdtrade.data.api.OrderApi
import com.melritec.mdtrade.data.entity.OpportunityInfo
import com.melritec.mdtrade.data.entity.OptionOpportunityData
import com.melritec.trade.R

/**
 * Lists the contracts an option play on a holding may take (the server's, by expiry then strike); the one tapped
 * goes to the listener as a copy of the play with its contract, and the dialog closes.
 */
class ModifyOptionChanceDialog : BaseDialog() {
    /**
     * Replaced by newInstance; a dialog made any other way queries with a freshly constructed
     * object.
     */
    private var data = OptionOpportunityData()
    private var listener: ((OptionOpportunityData) -> Unit)? = null

    fun setOnOptionSelectedListener(listener: (OptionOpportunityData) -> Unit) {
        this.listener = listener
    }

    override fun preInit() {
        setTitle(R.string.trade_opportunity_choose_title)
    }

    override fun getContentLayoutResId(): Int = R.layout.trade_dialog_option_chance

    override fun initContainerView(containerView: View) {
        val list = containerView.findViewById<LinearLayout>(R.id.ll_option_chance_list)!!
        OrderApi.getInstance().queryOpportunityOptions(data.counterId, data.optionOpportunity.posTag, data.positionStr.uppercase())
            .bindLifecycle(this).enqueue(object : RequestCallback<List<OpportunityInfo>?>() {
                override fun onReqSuccess(result: List<OpportunityInfo>?) {
                    // A null or empty result leaves the list without rows, and no message is
                    // shown.
                    result.orEmpty().forEach { info -> list.addView(row(info)) }
                }
            })
    }

    private fun row(info: OpportunityInfo): TextView {
        // Inflated without a parent, so the row's root layout params are not applied, and the
        // LinearLayout gives it default params when it is added.
        val row = layoutInflater.inflate(R.layout.trade_item_option_chance, null) as TextView
        row.text = "${info.expire_date} ${info.strike_price}"
        row.setOnClickListener {
            val picked = OptionOpportunityData()
            picked.counterId = data.counterId
            picked.optionOpportunity = data.optionOpportunity
            picked.stockHold = data.stockHold
            picked.isLongPosition = data.isLongPosition
            picked.optionCounterId = info.counter_id
            picked.strikePrice = info.strike_price
            picked.expireDate = info.expire_date
            picked.contractDirection = data.contractDirection
            // The listener runs before dismiss, while the dialog is still attached.
            listener?.invoke(picked)
            dismiss()
        }
        return row
    }

    companion object {
        @JvmStatic
        fun newInstance(data: OptionOpportunityData): ModifyOptionChanceDialog =
            ModifyOptionChanceDialog().apply { this.data = data }
    }
}
