/*
 * Builds the keyboard in code as one row of text keys: the format keys first, then image and link,
 * then close, in the order the button helper adds them. Format keys only report their name through
 * onKey. Action keys dismiss the dialog and report their index and name, and every dismissal calls
 * onClose.
 */
package com.melritec.libcomment.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.melritec.libcomment.R
import com.melritec.libcomment.viewmodel.KeyBoardViewModel

/**
 * The long-post editor's format keyboard: format keys (sent to the editor page by name; the ones active at the
 * cursor are lit from the editor's KeyBoardViewModel), the image and link actions, and close.
 */
class RichEditKeyBoard() : DialogFragment() {
    private var owner: FragmentActivity? = null
    private var onAction: ((Int, String) -> Unit)? = null
    private var onClose: (() -> Unit)? = null
    private var onKey: ((String) -> Unit)? = null

    /**
     * The no-argument constructor is left for the system to recreate the fragment. In that case
     * owner is null, so the activity comes from requireActivity, and the listener fields start out
     * null.
     */
    constructor(activity: FragmentActivity) : this() {
        owner = activity
    }

    fun setOnActionListener(listener: (Int, String) -> Unit) {
        onAction = listener
    }

    fun setOnCloseListener(listener: () -> Unit) {
        onClose = listener
    }

    fun setOnKeyClickListener(listener: (String) -> Unit) {
        onKey = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val row = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        val keyViews = HashMap<String, TextView>()
        fun button(text: String, click: () -> Unit) = TextView(context).apply {
            this.text = text
            setPadding(24, 24, 24, 24)
            setOnClickListener { click() }
            row.addView(this)
        }
        // keyViews maps each key name to its view, so the observer below colours only the format
        // keys.
        KEYS.forEach { key -> keyViews[key] = button(key) { onKey?.invoke(key) } }
        // Index 0 is image and index 1 is link, following the order of ACTIONS.
        ACTIONS.forEachIndexed { index, action -> button(action) { dismiss(); onAction?.invoke(index, action) } }
        button(getString(R.string.comment_keyboard_close)) { dismiss() }
        val activity = owner ?: requireActivity()
        // The view model comes from the activity's store, so the editor on the same activity
        // shares this KeyBoardViewModel. A key turns blue while its name is in activeKeys and dark
        // grey otherwise.
        ViewModelProvider(activity).get(KeyBoardViewModel::class.java).activeKeys.observe(this) { active ->
            keyViews.forEach { (key, view) -> view.setTextColor(if (active.contains(key)) Color.BLUE else Color.DKGRAY) }
        }
        return row
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onClose?.invoke()
    }

    companion object {
        private val KEYS = listOf("bold", "italic", "h1", "h2", "blockquote", "ul", "ol")
        private val ACTIONS = listOf("image", "link")
    }
}
