/*
 * Draws the picker in code as a scrolling column of text rows: a bold heading, then for each group
 * a bold title, an optional plain note and one row per type. A type row is bold when it is the
 * current selection and is greyed and disabled when it cannot be chosen. A tap hands the type to
 * the listener set beforehand, and the dialog does not close itself.
 */
package com.melritec.mdtrade.dialogs

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.melritec.common.base.BaseBottomSheetDialogFragment
import com.melritec.mdtrade.fragment.OnOrderTypeSelectListener
import com.melritec.trade.R

/** The order-type picker: the types in their sections, the current one in bold; a tap tells the listener. */
class OrderTypeSelectBottomDialog : BaseBottomSheetDialogFragment() {

    private var groups: List<OrderTypeGroup> = emptyList()
    /**
     * Set before showing; while it is null, taps do nothing.
     */
    private var listener: OnOrderTypeSelectListener? = null

    fun setOnOrderTypeSelectListener(listener: OnOrderTypeSelectListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        list.addView(row(context, getString(R.string.trade_order_type_select), true))
        groups.forEach { group ->
            list.addView(row(context, group.title, true))
            group.content?.let { list.addView(row(context, it, false)) }
            // Null entries in a group's types are dropped, and a null types list adds no rows.
            group.types?.filterNotNull()?.forEach { item ->
                list.addView(row(context, item.name, item.isSelect).apply {
                    // A disabled TextView does not deliver clicks, so the click listener below
                    // fires only for selectable types.
                    isEnabled = item.canSelect
                    setTextColor(ContextCompat.getColor(context, if (item.canSelect) R.color.text_color_1 else R.color.text_color_3))
                    setOnClickListener { listener?.onSelect(item) }
                })
            }
        }
        return ScrollView(context).apply { addView(list) }
    }

    private fun row(context: Context, text: String?, bold: Boolean) = TextView(context).apply {
        this.text = text
        if (bold) setTypeface(typeface, Typeface.BOLD)
        // 16dp in pixels, halved for top and bottom; at density 3.0 that is 48 px on the sides and
        // 24 px top and bottom.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
    }

    /**
     * Shows only when the context is a FragmentActivity; any other context does nothing.
     */
    fun show(context: Context) {
        (context as? FragmentActivity)?.let { show(it.supportFragmentManager, TAG) }
    }

    companion object {
        private const val TAG = "order_type_select"

        @JvmStatic
        fun newInstance(groups: List<OrderTypeGroup>, counterId: String?): OrderTypeSelectBottomDialog =
            OrderTypeSelectBottomDialog().apply { this.groups = groups }
    }
}
