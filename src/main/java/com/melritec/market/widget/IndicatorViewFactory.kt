package com.melritec.market.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.resColor
import com.melritec.market.R

/** The column heads of a ranking's indicators. */
object IndicatorViewFactory {

    /**
     * A column head named [name], as wide as the rows' values; the column the list is sorted by
     * ([key] == [masterIndicator]) shows its order ("desc" ▼, "asc" ▲). Only a sortable column
     * ([isSort]) takes taps, which go to [onClick].
     */
    @JvmStatic
    fun createIndicatorView(context: Context, isSort: Boolean, key: String, name: String, masterIndicator: String, order: String,
                            onClick: () -> Unit): View {
        val view = TextView(context)
        view.gravity = Gravity.CENTER_VERTICAL or Gravity.END
        view.textSize = 12f
        val sorted = key == masterIndicator
        view.text = if (sorted) name + if (order == "asc") " ▲" else " ▼" else name
        view.setTextColor((if (sorted) R.color.text_color_1 else R.color.text_color_2).resColor())
        view.layoutParams = LinearLayout.LayoutParams(dp(96), LinearLayout.LayoutParams.MATCH_PARENT)
        if (isSort) view.setOnClickListener { onClick() }
        return view
    }
}
