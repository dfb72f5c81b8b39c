/*
 * Builds its content in code: a vertical LinearLayout with a centered title row, then one
 * clickable row for each item. newInstance stores the title and items on the instance. A click
 * dismisses the dialog and passes the row's index to the listener set through
 * setOnItemSelectedListener.
 */
package com.melritec.common.dialog

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** A titled list to pick one row from (icon and text; the current choice in bold); the listener gets the picked index. */
class CommonListSelectedDialog : DialogFragment() {
    private var title: String? = null
    private var items: List<SelectedItem> = emptyList()
    /**
     * Null until it is set; a click without a listener only dismisses.
     */
    private var listener: ((Int) -> Unit)? = null

    fun setOnItemSelectedListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    fun show(manager: FragmentManager) = show(manager, "CommonListSelectedDialog")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // What it was opened with isn't kept over a re-creation (rotation, restore), so a re-created one closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        list.addView(TextView(context).apply {
            text = title
            gravity = Gravity.CENTER
            // These paddings are raw pixels, not dp.
            setPadding(32, 32, 32, 32)
        })
        // The index counts items only, not the title row, so the first item is 0.
        items.forEachIndexed { index, item ->
            list.addView(TextView(context).apply {
                text = item.text
                setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0)
                compoundDrawablePadding = 24
                setPadding(48, 32, 48, 32)
                if (item.isSelected) setTypeface(typeface, Typeface.BOLD)
                setOnClickListener {
                    // dismiss runs before the listener, so the listener sees the dialog already
                    // closing.
                    dismiss()
                    listener?.invoke(index)
                }
            })
        }
        return list
    }

    companion object {
        @JvmStatic
        fun newInstance(title: String?, items: List<SelectedItem>) = CommonListSelectedDialog().apply {
            this.title = title
            this.items = items
        }
    }
}
