/*
 * Builds the window's content once in init: a scrolling vertical list whose first child is a
 * hidden title row, followed by one row per name. setTitle only fills and shows that title row. A
 * row tap reports its position and then dismisses. Dismissing, by a row or by a touch outside,
 * reports onDismiss, so a picked row gives onItemSelected and then onDismiss.
 */
package com.melritec.android.libui.popwindow

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import com.melritec.android.libui.R
import skin.support.content.res.SkinCompatResources

/** A drop-down list with a title; the current row in bold; a tap reports the row and closes the window. */
class SelectPopupWindow(
    private val context: Context,
    names: List<String>,
    currentIndex: Int,
    private val listener: OnItemSelectListener?
) : PopupWindow(context) {
    private val titleView = row("").apply { visibility = android.view.View.GONE }

    init {
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        list.addView(titleView)
        names.forEachIndexed { pos, name ->
            list.addView(row(name).apply {
                // A currentIndex outside names bolds no row.
                if (pos == currentIndex) setTypeface(typeface, Typeface.BOLD)
                setOnClickListener {
                    listener?.onItemSelected(pos)
                    dismiss()
                }
            })
        }
        contentView = ScrollView(context).apply { addView(list) }
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable together with outside-touchable lets a touch outside the window close it.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(SkinCompatResources.getColor(context, R.color.front_bg_color_1)))
        setOnDismissListener { listener?.onDismiss() }
    }

    fun setTitle(title: String) {
        titleView.text = title
        titleView.visibility = android.view.View.VISIBLE
    }

    private fun row(text: String) = TextView(context).apply {
        this.text = text
        // Gives 16 dp on the sides and 8 dp top and bottom; at density 2 that is 32 and 16 px.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
        setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1))
    }
}
