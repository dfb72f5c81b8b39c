/*
 * Builds its content in code: a scrolling vertical list that has, for each order type handed in, a
 * bold name line and then a description line looked up by the type's value. newInstance copies the
 * types into a new list, so later changes to the caller's list do not change what is shown.
 */
package com.melritec.mdtrade.dialogs

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.melritec.android.mdmarket.export.entity.PopupListItemBean2
import com.melritec.common.base.BaseBottomSheetDialogFragment
import com.melritec.trade.R

/** What each order type the counter offers does: its name and a line on how it trades. */
class OrderTypeDescribeBottomDialog : BaseBottomSheetDialogFragment() {

    private var types: List<PopupListItemBean2> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // 16dp in pixels; at density 2.0 this is 32 px, used around the list and below each
        // description.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        types.forEach { item ->
            list.addView(TextView(context).apply {
                text = item.name
                setTypeface(typeface, Typeface.BOLD)
            })
            list.addView(TextView(context).apply {
                // A value missing from DESCRIPTIONS gives null text, so that type shows its name
                // over an empty description line.
                text = DESCRIPTIONS[item.value]?.let { getString(it) }
                setPadding(0, 0, 0, padding)
            })
        }
        return ScrollView(context).apply { addView(list) }
    }

    companion object {
        /**
         * Keys are the order-type codes carried in PopupListItemBean2.value; a type whose code is
         * absent gets no description.
         */
        private val DESCRIPTIONS = mapOf(
            "LO" to R.string.trade_type_lo_desc, "ELO" to R.string.trade_type_elo_desc, "ALO" to R.string.trade_type_alo_desc,
            "MO" to R.string.trade_type_mo_desc, "AO" to R.string.trade_type_ao_desc, "ODD" to R.string.trade_type_odd_desc,
            "LIT" to R.string.trade_type_lit_desc, "MIT" to R.string.trade_type_mit_desc,
            "TSLPAMT" to R.string.trade_type_tslpamt_desc, "TSLPPCT" to R.string.trade_type_tslppct_desc, "GT" to R.string.trade_type_gt_desc,
        )

        @JvmStatic
        fun newInstance(types: List<PopupListItemBean2>, counterId: String?): OrderTypeDescribeBottomDialog =
            OrderTypeDescribeBottomDialog().apply { this.types = ArrayList(types) }
    }
}
