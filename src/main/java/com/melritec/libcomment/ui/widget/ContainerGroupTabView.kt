package com.melritec.libcomment.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.common.kotlin.extends_.dp
import com.melritec.libcomment.R
import skin.support.content.res.SkinCompatResources

/** The hashtag square's category tabs: one per category, the checked one highlighted. */
class ContainerGroupTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : HorizontalScrollView(context, attrs) {
    private val row = LinearLayout(context)
    private var checked = -1

    init {
        isHorizontalScrollBarEnabled = false
        addView(row)
    }

    /** Shows [titles] with [defaultIndex] checked; a tap checks a tab and tells [onClick] its index. */
    fun initData(titles: List<String?>, defaultIndex: Int, onClick: (Int) -> Unit) {
        row.removeAllViews()
        titles.forEachIndexed { index, title ->
            row.addView(TextView(context).apply {
                text = title
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setPadding(12.dp(), 10.dp(), 12.dp(), 10.dp())
                setOnClickListener {
                    setCheckedPosition(index)
                    onClick(index)
                }
            })
        }
        checked = -1
        setCheckedPosition(defaultIndex)
    }

    /** The name of the categories as a whole (read out for the tab row). */
    fun setPopWindowTitle(title: String) {
        contentDescription = title
    }

    fun setCheckedPosition(position: Int) {
        if (position == checked || position !in 0 until row.childCount) return
        checked = position
        for (i in 0 until row.childCount) {
            (row.getChildAt(i) as TextView).setTextColor(
                SkinCompatResources.getColor(context, if (i == position) R.color.color_geek_blue_5 else R.color.text_color_2)
            )
        }
        val tab = row.getChildAt(position)
        smoothScrollTo(maxOf(0, tab.left - 16.dp()), 0)
    }
}
