package com.melritec.market.mvp.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.melritec.market.R

/** Saving a screener opened from the member's own: 0 update it, 1 give up (leave), 2 save as a new screener. */
class SaveFilterDialog : DialogFragment() {
    private var onChoice = OnChoice {}

    fun setOnChoice(listener: OnChoice) {
        onChoice = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
        .setItems(resources.getStringArray(R.array.market_save_filter_options)) { d, which ->
            d.dismiss()
            onChoice.onChoice(which)
        }.create()

    fun interface OnChoice {
        fun onChoice(option: Int)
    }

    companion object {
        @JvmStatic
        fun newInstance() = SaveFilterDialog()
    }
}
