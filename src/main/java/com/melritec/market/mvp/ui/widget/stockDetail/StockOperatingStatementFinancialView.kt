/*
 * Clears and refills a vertical list each time setFinancialInfo runs, with one three-column row
 * per item. The same cell helper builds every column. The whole view is hidden when there is
 * nothing to show.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.market.R
import com.melritec.market.mvp.ui.utils.ValueColorHelper
import com.melritec.market.mvvm.entity.StockOperatingStatementFinancial
import skin.support.content.res.SkinCompatResources

/** The figures an operating statement reports: a row each with its name, value and change on the year before. */
class StockOperatingStatementFinancialView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun setFinancialInfo(financial: StockOperatingStatementFinancial?) {
        removeAllViews()
        val items = financial?.items.orEmpty()
        // A null financial or an empty item list sets GONE, so the block takes no space. Any items
        // turn it visible again.
        visibility = if (items.isEmpty()) GONE else VISIBLE
        for (item in items) {
            val row = LinearLayout(context)
            // All three columns have weight 1, so each takes a third of the row. The name column
            // is start-aligned and the two figures are end-aligned.
            row.addView(cell(item.name, Gravity.START, SkinCompatResources.getColor(context, R.color.text_color_2)), LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            row.addView(cell(item.value, Gravity.END, SkinCompatResources.getColor(context, R.color.text_color_1)), LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            // A null yoy shows "--". Its colour comes from ValueColorHelper, which is given the
            // raw yoy string.
            row.addView(cell(item.yoy ?: "--", Gravity.END, ValueColorHelper.getColor(item.yoy)), LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(row)
        }
    }

    /**
     * The colour arrives already resolved, so the cell only applies it.
     */
    private fun cell(text: String?, gravity: Int, color: Int): TextView = TextView(context).apply {
        this.text = text
        this.gravity = gravity
        textSize = 12f
        setTextColor(color)
    }
}
