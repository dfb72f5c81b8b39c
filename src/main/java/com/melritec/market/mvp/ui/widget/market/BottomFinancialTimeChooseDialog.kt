/*
 * A bottom sheet built from the period items given to newInstance: onCreateView inflates one row
 * per item, in list order, into a vertical LinearLayout. The picked item's name takes brand_100
 * and the others text_color_1, both read through the skin resources. A tap on a row passes its
 * index to the listener and then closes the sheet, and the sheet still closes when no listener is
 * set.
 */
package com.melritec.market.mvp.ui.widget.market

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.melritec.common.base.BaseBottomSheetDialogFragment
import com.melritec.market.R
import com.melritec.market.mvvm.entity.FinancialPeriodItem
import skin.support.content.res.SkinCompatResources

/**
 * The sheet a period menu (FinancialTimeChoseViewNew) opens: a row per period, the picked one in the brand colour,
 * each with what it covers when the item says so; a tap hands the row's position to the listener and closes it.
 */
class BottomFinancialTimeChooseDialog : BaseBottomSheetDialogFragment() {
    /**
     * Set by newInstance before the sheet is shown; an empty list draws no rows.
     */
    private var items: List<FinancialPeriodItem> = emptyList()
    private var listener: FinancialPeriodChooseListener? = null

    fun setChooseListener(listener: FinancialPeriodChooseListener?) {
        this.listener = listener
    }

    /**
     * A context that is not a FragmentActivity shows nothing.
     */
    fun show(context: Context) {
        (context as? FragmentActivity)?.let { show(it.supportFragmentManager, "BottomFinancialTimeChooseDialog") }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = inflater.inflate(R.layout.market_dialog_financial_time_choose, container, false) as LinearLayout
        items.forEachIndexed { position, item ->
            val row = inflater.inflate(R.layout.market_item_financial_time_choose, list, false)
            val name = row.findViewById<View>(R.id.tv_period) as TextView
            name.text = item.period
            name.setTextColor(SkinCompatResources.getColor(inflater.context, if (item.isSelected) R.color.brand_100 else R.color.text_color_1))
            val desc = row.findViewById<View>(R.id.tv_period_desc) as TextView
            desc.text = item.periodDec
            // A description shows only when the item asks for it and has text, so showPeriodDec
            // true with an empty periodDec stays hidden.
            desc.visibility = if (item.showPeriodDec && item.periodDec.isNotEmpty()) View.VISIBLE else View.GONE
            row.setOnClickListener {
                // The position is the item's index in items, which is also the order the rows were
                // added in.
                listener?.onPeriodSelected(position)
                dismiss()
            }
            list.addView(row)
        }
        return list
    }

    companion object {
        @JvmStatic
        fun newInstance(items: List<FinancialPeriodItem>): BottomFinancialTimeChooseDialog =
            BottomFinancialTimeChooseDialog().apply { this.items = items }
    }
}
