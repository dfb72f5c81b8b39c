/*
 * onCreateDialog builds two numeric fields filled from the indicator's pickedMin and pickedMax.
 * The positive button writes the trimmed texts back into that same FilterIndicator object and then
 * calls the listener, so the caller finds the new range in the object it passed to newInstance.
 * Cancel leaves the indicator unchanged.
 */
package com.melritec.market.mvp.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.melritec.market.R
import com.melritec.market.mvp.model.entity.FilterIndicator

/** Edits a filter's range (an empty bound is open); confirming keeps it in the filter and tells the listener. */
class StockFilterArgNewDialog : DialogFragment() {
    /**
     * This is set only by newInstance, and every read of it is null-safe.
     */
    private var indicator: FilterIndicator? = null
    private var onConfirm = OnConfirmListener {}

    /** type is the caller's mode (1: the result page's); there is no other. */
    fun setType(type: Int) = this

    fun setOnConfirmListener(listener: OnConfirmListener) {
        onConfirm = listener
    }

    fun interface OnConfirmListener {
        fun onConfirm()
    }

    /**
     * Shown under a fixed tag.
     */
    fun show(manager: FragmentManager) = show(manager, "StockFilterArgNewDialog")

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val item = indicator
        val min = EditText(requireContext())
        val max = EditText(requireContext())
        min.id = R.id.et_filter_min
        max.id = R.id.et_filter_max
        // The decimal and signed flags let a value such as -2.5 be typed.
        listOf(min, max).forEach { it.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED }
        min.hint = getString(R.string.market_filter_min)
        max.hint = getString(R.string.market_filter_max)
        // A null pickedMin or pickedMax leaves its field empty.
        min.setText(item?.pickedMin)
        max.setText(item?.pickedMax)
        val form = LinearLayout(requireContext())
        form.orientation = LinearLayout.VERTICAL
        form.addView(min)
        form.addView(max)
        return AlertDialog.Builder(requireContext()).setTitle(item?.name).setView(form)
            .setPositiveButton(R.string.market_filter_confirm) { _, _ ->
                item?.pickedMin = min.text.toString().trim()
                item?.pickedMax = max.text.toString().trim()
                // The listener runs after both bounds are written, so it sees the new range.
                onConfirm.onConfirm()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    /**
     * newInstance is the only place the indicator gets set.
     */
    companion object {
        @JvmStatic
        fun newInstance(indicator: FilterIndicator): StockFilterArgNewDialog = StockFilterArgNewDialog().also { it.indicator = indicator }
    }
}
