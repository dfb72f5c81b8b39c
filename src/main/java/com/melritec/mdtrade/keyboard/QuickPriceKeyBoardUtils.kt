package com.melritec.mdtrade.keyboard

import android.view.inputmethod.EditorInfo
import com.melritec.android.mdtrade.export.entity.OrderCompose
import com.melritec.core.uitls.KeyboardUtils
import com.melritec.mdtrade.widget.quick.OrderQuickPriceMinusPlusView

/**
 * The keyboard of the quick order rows' price fields: open on one order at a time (the row whose
 * field took focus); its Done hands the typed price to the row. A row shown again for that order
 * takes the open keyboard over.
 */
class QuickPriceKeyBoardUtils {
    private var orderId: String? = null
    private var view: OrderQuickPriceMinusPlusView? = null

    fun bind(order: OrderCompose, row: OrderQuickPriceMinusPlusView) {
        val field = row.tvPrice
        field.imeOptions = EditorInfo.IME_ACTION_DONE
        field.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && orderId != order.id) {
                orderId = order.id
                view = row
                KeyboardUtils.showSoftInput(field.context, field)
            }
        }
        field.setOnEditorActionListener { _, actionId, _ ->
            if (actionId != EditorInfo.IME_ACTION_DONE || !isBound(order)) return@setOnEditorActionListener false
            row.onKeyBoardDone()
            hideKeyboard()
            true
        }
        if (isBound(order)) view = row
    }

    /** The keyboard is open on [order]. */
    fun isBound(order: OrderCompose?): Boolean = order != null && orderId != null && order.id == orderId

    fun unbind(row: OrderQuickPriceMinusPlusView) {
        if (view === row) view = null
    }

    fun hideKeyboard() {
        val row = view
        orderId = null
        view = null
        row ?: return
        KeyboardUtils.hideSoftInput(row.context, row.tvPrice)
        row.lostEditFocusable()
    }
}
