package com.melritec.common.utils

import android.app.AlertDialog
import android.content.Context
import com.bigkoo.pickerview.listener.OnOptionsSelectListener

/** Pickers of one column of options. */
object PickerUtils {

    /** Offers [items] with [selected] checked; the row picked goes to [listener] (as its first column) and the picker closes. */
    @JvmStatic
    fun showSinglePicker(context: Context, items: List<String>, selected: String?, listener: OnOptionsSelectListener) {
        AlertDialog.Builder(context)
            .setSingleChoiceItems(items.toTypedArray(), items.indexOf(selected)) { dialog, which ->
                dialog.dismiss()
                listener.onOptionsSelect(which, 0, 0, null)
            }
            .show()
    }
}
