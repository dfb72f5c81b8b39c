/*
 * Asks for a screener name in an AlertDialog with one text field, prefilled from newInstance. The
 * trimmed result goes to the callback set on the fragment.
 */
package com.melritec.market.mvp.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.melritec.market.R

/** Names a new screener (filled with the given name, if any); saving tells the callback the name typed. */
class CreateStockFilterDialog : DialogFragment() {
    private var name: String? = null
    /**
     * Without a callback, both buttons just close the dialog.
     */
    private var callback: Callback? = null

    interface Callback {
        fun onSuccess(name: String)

        fun onCancel()
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    /**
     * Always uses the same tag.
     */
    fun show(manager: FragmentManager) = show(manager, "CreateStockFilterDialog")

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val input = EditText(requireContext())
        input.id = R.id.et_filter_name
        input.hint = getString(R.string.market_filter_name_hint)
        input.setText(name)
        // The saved name is trimmed, so blank input arrives as an empty string; cancel reports
        // through onCancel.
        return AlertDialog.Builder(requireContext()).setTitle(R.string.market_save_filter).setView(input)
            .setPositiveButton(R.string.common_save) { _, _ -> callback?.onSuccess(input.text.toString().trim()) }
            .setNegativeButton(R.string.comm_cancel) { _, _ -> callback?.onCancel() }
            .create()
    }

    companion object {
        /**
         * Static for Java callers. The name is set on the instance field, not in the arguments.
         */
        @JvmStatic
        fun newInstance(name: String?) = CreateStockFilterDialog().also { it.name = name }
    }
}
