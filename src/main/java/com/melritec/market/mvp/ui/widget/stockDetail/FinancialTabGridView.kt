/*
 * A grid of text tabs built from plain LinearLayouts. initData stores the titles, callback and
 * checked position, then renders. Each tap updates checkedPosition, re-renders the whole grid so
 * only the tapped tab is highlighted, and then calls the callback. setSpanCount takes effect only
 * on the next render, so call it before initData.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.market.R
import skin.support.content.res.SkinCompatResources

/** A card's tabs in a grid of [setSpanCount] columns; a tap checks the tab and tells the listener its position. */
class FinancialTabGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var spanCount = 4
    private var titles: List<String> = emptyList()
    private var onClick: ((Int) -> Unit)? = null

    var checkedPosition = 0
        private set

    init {
        orientation = VERTICAL
    }

    fun setSpanCount(count: Int) {
        // Values below 1 become 1, because chunked fails on a zero or negative size.
        spanCount = maxOf(1, count)
    }

    fun initData(titles: List<String>, checked: Int, onClick: (Int) -> Unit) {
        this.titles = titles
        this.onClick = onClick
        checkedPosition = checked
        render()
    }

    private fun render() {
        removeAllViews()
        // chunked splits the titles into rows. Example: 6 titles in 4 columns give rows of 4 and
        // 2, and the short row is padded with blank fillers.
        titles.chunked(spanCount).forEachIndexed { row, items ->
            val line = LinearLayout(context)
            items.forEachIndexed { column, title ->
                val position = row * spanCount + column
                line.addView(TextView(context).apply {
                    text = title
                    textSize = 12f
                    gravity = Gravity.CENTER
                    setPadding(0, 6.dpToPx(), 0, 6.dpToPx())
                    // A checked value outside the titles leaves every tab unselected.
                    isSelected = position == checkedPosition
                    setTextColor(SkinCompatResources.getColor(context, if (isSelected) R.color.brand_100 else R.color.text_color_2))
                    setOnClickListener {
                        checkedPosition = position
                        // The grid re-renders before the callback, so the callback sees the
                        // updated selection.
                        render()
                        onClick?.invoke(position)
                    }
                }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            }
            // a short last row keeps the columns' width
            repeat(spanCount - items.size) { line.addView(TextView(context), LayoutParams(0, 0, 1f)) }
            addView(line)
        }
    }
}
