/*
 * A header row of indicator names that sits above the report rows and scrolls sideways in step
 * with them. setData replaces the container's children with one single-line, end-aligned text view
 * per model. Each cell is sized like the value cells in StockFinancialReportItemScrollView, so
 * columns line up. getHeaderScrollView hands out the inner scroll view, which
 * StockFinancialReportListView registers with its ScrollSynchronizer so this header follows the
 * rows.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.financialOverview

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melritec.android.libui.scroll.SyncHorizontalScrollView
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.kotlin.extends_.dp
import com.melritec.market.R
import com.melritec.market.mvvm.entity.FinancialReportIndicatorsModel
import skin.support.content.res.SkinCompatResources

/**
 * 财报详情头部指标说明展示列表（可以联动）
 */
class StockFinancialReportListHeaderView constructor(
        context: Context,
        attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    /**
     * Lazily bound views
     */
    private val scrollParamsLazy = bindView<SyncHorizontalScrollView>(R.id.scroll_params_view)
    private val scrollParamsView by scrollParamsLazy
    private val groupContainerLazy = bindView<LinearLayout>(R.id.group_container)
    private val groupContainer by groupContainerLazy

    init {
        // The layout is attached to this ConstraintLayout, and both lazily bound views are found
        // inside it.
        LayoutInflater.from(context).inflate(R.layout.stock_view_financial_report_header, this, true)
    }

    @SuppressLint("RestrictedApi")
    private fun createHeaderCell(item: FinancialReportIndicatorsModel?): View {
        val textView = AppCompatTextView(context)
        val lp = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        textView.setLines(1)
        textView.text = item?.indicator_name
        // Auto-sizing shrinks long names from 12sp down to 9sp in 1sp steps so they fit the fixed
        // column width before they are cut off with an ellipsis.
        textView.setAutoSizeTextTypeUniformWithConfiguration(9, 12, 1, TypedValue.COMPLEX_UNIT_SP)
        // The color is read through SkinCompatResources, so the header follows the active skin.
        textView.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_2))
        textView.textSize = 12f
        // This is the same width rule as the value cells: the shared dimension by default and 48dp
        // only for "currency".
        lp.width = resources.getDimension(R.dimen.stock_financial_scroll_item_width).toInt()
        if (item?.field_name == "currency") {

            lp.width = dp(48).toInt()
        }
        textView.setPadding(0, 0, dp(4).toInt(), 0)
        textView.layoutParams = lp
        return textView
    }

    fun setData(list: List<FinancialReportIndicatorsModel>?) {
        // Each call rebuilds the header from scratch; a null list leaves it blank.
        groupContainer.removeAllViews()
        list?.forEach {
            groupContainer.addView(createHeaderCell(it))
        }
    }

    /**
     * The first call triggers the lazy lookup of the scroll view in the inflated layout.
     */
    fun getHeaderScrollView(): SyncHorizontalScrollView? {
        return scrollParamsView
    }
}
