package com.melritec.market.mvp.ui.widget.market

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import com.melritec.market.R
import java.util.Calendar

/**
 * Picks a range of days between [startDate] and [endDate], opening on [selectedStartDate] to
 * [selectedEndDate]; Confirm reports the earlier day first.
 */
class TimePickerDialog(
    private val startDate: Calendar = Calendar.getInstance(),
    private val endDate: Calendar = Calendar.getInstance(),
    private val selectedStartDate: Calendar = Calendar.getInstance(),
    private val selectedEndDate: Calendar = Calendar.getInstance(),
    private val listener: OnRangeSelectListener? = null,
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // What it was opened with isn't kept over a re-creation (rotation, restore), so a re-created one closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    interface OnRangeSelectListener {
        fun onRangeSelected(selectedStartDate: Calendar, selectedEndDate: Calendar)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.market_dialog_time_picker, null)
        val startPicker = view.findViewById<DatePicker>(R.id.dp_start)!!.also { bind(it, selectedStartDate) }
        val endPicker = view.findViewById<DatePicker>(R.id.dp_end)!!.also { bind(it, selectedEndDate) }
        return AlertDialog.Builder(requireContext())
            .setView(view)
            .setNegativeButton(R.string.common_cancel, null)
            .setPositiveButton(R.string.comm_confirm) { _, _ ->
                val first = picked(startPicker)
                val last = picked(endPicker)
                if (first.after(last)) listener?.onRangeSelected(last, first) else listener?.onRangeSelected(first, last)
            }
            .create()
    }

    private fun bind(picker: DatePicker, selected: Calendar) {
        picker.minDate = startDate.timeInMillis
        picker.maxDate = endDate.timeInMillis
        picker.updateDate(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH))
    }

    private fun picked(picker: DatePicker): Calendar = Calendar.getInstance().apply {
        clear()
        set(picker.year, picker.month, picker.dayOfMonth)
    }
}
