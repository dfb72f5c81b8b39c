/*
 * Shows a dialog with two text fields, a link and its description, and an OK button that passes
 * both, trimmed, to a listener.
 */
package com.melritec.common.uiLib.dialog

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.melritec.common.R

/** Asks for a link and its text; confirm hands both on (an empty link is not confirmed). */
class LinkDialog : DialogFragment() {
    /**
     * Confirming with no listener set only closes the dialog.
     */
    private var listener: ((String, String) -> Unit)? = null

    fun setOnConfirmListener(listener: (link: String, des: String) -> Unit) {
        this.listener = listener
    }

    fun show(manager: FragmentManager) = show(manager, "LinkDialog")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val link = EditText(context).apply {
            setHint(R.string.common_link_hint)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
        }
        val des = EditText(context).apply { setHint(R.string.common_link_text_hint) }
        val confirm = Button(context).apply {
            setText(android.R.string.ok)
            setOnClickListener {
                val url = link.text.toString().trim()
                // A link that is empty after trimming, such as only spaces, keeps the dialog open;
                // the description may be empty.
                if (url.isEmpty()) return@setOnClickListener
                // The dialog closes before the listener runs, so the listener sees it already
                // dismissed.
                dismiss()
                listener?.invoke(url, des.text.toString().trim())
            }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Padding is in pixels, 32 on each side.
            setPadding(32, 32, 32, 32)
            addView(link)
            addView(des)
            addView(confirm)
        }
    }
}
