/*
 * Shows one industry metric for a security: a title picked by report type, the indicator's name,
 * its total and average values, and a bar chart of its value intervals. setData maps the report
 * type to a metric code, sets the title, logs a tracking event and requests the indicator. On
 * success the raw result goes to the caller's callback, and the views are filled only when the
 * returned indicator matches the requested code. setIntervals then feeds the chart and resizes its
 * container to the height reported by drawProxy.
 */
package com.melritec.market.mvp.ui.widget.market

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.setDrawable
import com.melritec.common.kotlin.extends_.toSafeDouble
import com.melritec.common.kotlin.extends_.withBounds
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.utils.DrawableUtils
import com.melritec.market.R
import com.melritec.market.api.MarketApi3
import com.melritec.market.databinding.MarketViewIndustryRankDataBinding
import com.melritec.market.mvp.ui.widget.chart.ChartDrawProxy
import com.melritec.market.mvvm.entity.IndustryIndicatorList
import com.melritec.market.mvvm.entity.IndustryIntervals
import callback.RequestCallback
import format.NumberFormatter

class IndustryRankDataView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {
    private val binding: MarketViewIndustryRankDataBinding =
        DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.market_view_industry_rank_data,
            this,
            true
        )
    /**
     * Attached to barChart in init; updateBars reports back the height the bars need.
     */
    private val drawProxy = ChartDrawProxy()

    init {
        binding.barChart.setDrawProxy(drawProxy)
        val bg = DrawableUtils.createRoundDrawable(R.color.common_color_new_brand, 8.dp)
        // An 8dp brand-colored rounded square is attached to the section title as a compound
        // drawable.
        binding.tvValueSectionTitle.setDrawable(bg.withBounds(8.dp, 8.dp), direction = 1)
    }

    /**
     * Indices 0 to 2 map to their own codes; any other value, negative ones included, falls to
     * net_profit.
     */
    private fun getMetricsType(index: Int) = when(index) {
        0 -> "market_value"
        1 -> "total_assets"
        2 -> "operating_revenue"
        else -> "net_profit"
    }

    private fun setIntervals(data: Array<IndustryIntervals>) {
        binding.barChart.initTitle(data.map { it.name }.toMutableList())
        drawProxy.updateBars(data) {
            // The reported height is cut to an int, and reassigning layoutParams makes the
            // container lay out again at that height.
            binding.chartContainer.layoutParams = binding.chartContainer.layoutParams.also { lp -> lp.height = it.toInt() }
        }
    }

    fun setData(counterId: String?, reportType: Int, callback: (IndustryIndicatorList) -> Unit) {
        // An empty or null counterId returns before the title, tracking or request, so the view
        // keeps its old content.
        if (counterId.isNullOrEmpty()) return
        val metricsType = getMetricsType(reportType)
        binding.tvDistributeTitle.text = resources.getString(when (reportType) {
            0 -> R.string.market_industry_value_distribute
            1 -> R.string.market_industry_total_value_distribute
            2 -> R.string.market_industry_income_distribute
            else -> R.string.market_industry_retained_profits_distribute
        })
        // The tracked label follows the same index mapping as metricsType and the title.
        LbTrackerManager.trackEvent("80000", 112, when (reportType) {
            0 -> "市值"
            1 -> "总资产"
            2 -> "营业收入"
            else -> "净利润"
        })
        // The market argument is derived from counterId itself.
        MarketApi3.getIndustryIndicator("", counterId, QuoteUtils.getMarket(counterId), metricsType, 1, 1)
            .enqueue(object : RequestCallback<IndustryIndicatorList?>() {
                override fun onReqSuccess(result: IndustryIndicatorList?) {
                    // The callback gets the full result even when the indicator below is missing
                    // or for another metric.
                    result?.also { data ->
                        callback(data)
                        // An indicator whose code differs from the requested metric leaves all
                        // views unchanged.
                        data.indicator?.takeIf { it.code == metricsType }?.also { indicator ->
                            binding.tvIndicatorName.text = indicator.name
                            binding.tvTotalValue.text = NumberFormatter.format(indicator.total.toSafeDouble())
                            // A null average sets the text to null, which clears the field.
                            binding.tvAverageValue.text = indicator.average?.let { NumberFormatter.format(it.toSafeDouble()) }
                            // Null intervals become an empty array, so the chart is still reset.
                            setIntervals(indicator.intervals ?: emptyArray())
                        }
                    }
                }

                // On failure nothing is updated and the caller's callback is not run.
                override fun onReqFailed(errorCode: Int, errorMessage: String?) {
                }

            })
    }
}
