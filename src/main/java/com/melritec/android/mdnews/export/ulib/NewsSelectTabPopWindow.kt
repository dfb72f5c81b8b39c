package com.melritec.android.mdnews.export.ulib

import android.app.Activity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melritec.android.mdnews.export.entity.BaseTabData
import com.melritec.market.R

/**
 * A popup over a tab bar that lists all its tabs under a title; the [selected] one is marked, and a tap hands the
 * tab to [onSelect] and closes the popup. [dismissOnOutside]: a tap outside closes it.
 */
class NewsSelectTabPopWindow(
    activity: Activity,
    tabs: List<BaseTabData>,
    selected: BaseTabData?,
    onSelect: (BaseTabData) -> Unit,
    dismissOnOutside: Boolean
) : PopupWindow(activity) {
    private val title = TextView(activity).apply {
        setPadding(36, 24, 36, 24)
        setTextColor(ContextCompat.getColor(activity, R.color.text_color_3))
    }

    init {
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(ContextCompat.getColor(activity, R.color.front_bg_color_1))
            addView(title)
        }
        tabs.forEach { tab ->
            content.addView(TextView(activity).apply {
                text = tab.title
                setPadding(36, 24, 36, 24)
                setTextColor(ContextCompat.getColor(activity, if (tab === selected) R.color.main_brand else R.color.text_color_1))
                setOnClickListener {
                    onSelect(tab)
                    dismiss()
                }
            })
        }
        contentView = content
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = dismissOnOutside
    }

    fun setTitleText(text: String) {
        title.text = text
    }
}
