/*
 * A horizontally scrolling row that shows one value cell for each indicator of a single financial
 * report. setData empties the inner container and adds one data-bound cell per model, built by
 * createValueView. Cell widths use the same dimension and the same 48dp "currency" rule as
 * StockFinancialReportListHeaderView, so each value sits under its header column. Only three
 * fields show a year-over-year figure; every other cell leaves that text empty.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.financialOverview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import com.melritec.android.libui.scroll.SyncHorizontalScrollView
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.kotlin.extends_.dp
import com.melritec.core.uitls.StringUtils
import com.melritec.market.R
import com.melritec.market.databinding.ItemFinancialScrollValueItemBinding
import com.melritec.market.mvvm.entity.FinancialReportIndicatorsModel
import com.melritec.market.mvvm.utils.MarketUtils

/**
 * 财报详情item指标说明展示列表（可以联动）
 */
class StockFinancialReportItemScrollView constructor(
        context: Context,
        attrs: AttributeSet?
) : SyncHorizontalScrollView(context, attrs) {

    /**
     * Lazily bound views
     */
    private val groupContainerLazy = bindView<LinearLayout>(R.id.group_container)
    /**
     * Resolved on first access from the layout added in init, so it must not be read before init
     * has run.
     */
    private val groupContainer by groupContainerLazy

    init {
        // The layout is inflated without attaching and then added by hand, which makes it the
        // content that groupContainer is looked up in.
        addView(LayoutInflater.from(context).inflate(R.layout.stock_view_financial_report_item_scroll_view, this, false))
    }

    private fun createValueView(item: FinancialReportIndicatorsModel?): View {

        val binding = DataBindingUtil.inflate<ItemFinancialScrollValueItemBinding>(LayoutInflater.from(context), R.layout.item_financial_scroll_value_item, null, false)
        // Data binding fills the cell's main fields from the model; only the yoy text and the
        // width are set by hand below.
        binding.item = item
        val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )

        lp.gravity = Gravity.CENTER_VERTICAL
        // The default width comes from the dimension the header cells also use, so value and
        // header columns stay the same width.
        lp.width = resources.getDimension(R.dimen.stock_financial_scroll_item_width).toInt()
        // A null item has a null field_name and falls into the else branch. Inside the first
        // branch item is non-null, because field_name matched a string.
        when (item?.field_name) {
            "net_profit", "eps", "operating_revenue" -> {
                // An empty yoy shows the "--" placeholder instead of a formatted ratio.
                if (StringUtils.isEmpty(item.yoy)) {
                    binding.yoy.text = "--"
                } else {
                    MarketUtils.setRatioText(binding.yoy, item.yoy, false)
                }

            }
            "currency" -> {
                binding.yoy.text = ""
                lp.width = dp(48).toInt()
            }
            else -> {
                binding.yoy.text = ""
            }
        }

        // The 4dp right padding matches the header cells so their text stays aligned.
        binding.root.setPadding(0, 0, dp(4).toInt(), 0)
        binding.root.layoutParams = lp
        return binding.root
    }


    fun setData(list: List<FinancialReportIndicatorsModel>?) {
        // Clearing first makes each call a full replacement; a null list leaves the row empty.
        groupContainer.removeAllViews()
        list?.forEach {
            groupContainer.addView(createValueView(it))
        }
    }
}
