package com.melritec.market.mvp.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.melritec.market.R

/** A stock page card's dialog of its full text; the cards keep one and show it with show(manager, tag). */
class CommonContentDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(arguments?.getString(KEY_TITLE))
            .setMessage(arguments?.getString(KEY_CONTENT))
            .setPositiveButton(R.string.common_i_know, null)
            .create()

    companion object {
        private const val KEY_TITLE = "title"
        private const val KEY_CONTENT = "content"

        /** [title] over [content]. */
        fun newInstance(title: String?, content: String?): CommonContentDialog = CommonContentDialog().apply {
            arguments = Bundle().apply {
                putString(KEY_TITLE, title)
                putString(KEY_CONTENT, content)
            }
        }
    }
}
