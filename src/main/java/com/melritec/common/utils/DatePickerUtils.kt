package com.melritec.common.utils

import android.app.DatePickerDialog
import android.content.Context
import android.view.View
import java.util.Calendar
import java.util.Date

/** A date picker dialog. */
object DatePickerUtils {

    /**
     * Picks a date from [start] to the later of [end] and [selected], opened on [selected]; [listener]
     * gets the date picked (at the time of day [selected] holds, in its time zone) and the picker's view.
     */
    @JvmStatic
    fun show(context: Context, title: String?, start: Calendar, end: Calendar, selected: Calendar, listener: (Date?, View?) -> Unit) {
        val dialog = DatePickerDialog(
            context,
            { picker, year, month, day ->
                val picked = selected.clone() as Calendar
                picked.set(year, month, day)
                listener(picked.time, picker)
            },
            selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH)
        )
        dialog.setTitle(title)
        dialog.datePicker.minDate = start.timeInMillis
        dialog.datePicker.maxDate = maxOf(end.timeInMillis, selected.timeInMillis)
        dialog.show()
    }

    /**
     * Picks one of [items] (a list of dates as text), opened on [selected]; [listener] gets the index
     * picked (the other two wheels' indexes are 0 for a one-wheel picker) and the picker's view.
     */
    @JvmStatic
    fun showPicker(context: Context, title: String?, items: List<String>, selected: String?, listener: (Int, Int, Int, View?) -> Unit, onDismiss: (() -> Unit)?) {
        android.app.AlertDialog.Builder(context)
            .setTitle(title)
            .setSingleChoiceItems(items.toTypedArray(), items.indexOf(selected)) { dialog, which ->
                dialog.dismiss()
                listener(which, 0, 0, null)
            }
            .setOnDismissListener { onDismiss?.invoke() }
            .show()
    }
}
