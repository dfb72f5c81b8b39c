/*
 * Shows a stock's history income data as up to two bar charts, each with a signed change rate and
 * a tilted arrow, under a title and two legends whose texts depend on a chart type. Callers push
 * data through setData, which stores the type, replaces the held list if one is given, toggles the
 * empty view, rewrites the legend and renders the charts. The held list and type are shared by
 * legend, chart and click handling, and applySkin re-renders so skin colors are read again.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import appcontext.AppContextHolder
import com.melritec.common.kotlin.extends_.safeGet
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.utils.FastClickUtils
import com.melritec.core.uitls.CollectionUtils
import com.melritec.market.R
import com.melritec.market.databinding.StockDetailHistoryReturnChartViewBinding
import com.melritec.market.mvvm.entity.StockHistoryIncomeBean
import com.melritec.market.mvvm.utils.MarketUtils
import skin.support.constraint.SkinCompatConstraintLayout
import skin.support.content.res.SkinCompatResources
import ui.ViewHelper

class StockDetailHistoryReturnChartView(
    context: Context, attrs: AttributeSet?
) : SkinCompatConstraintLayout(context, attrs), View.OnClickListener {

    /**
     * Supplies the rise, fall and flat colors for the change rate text.
     */
    private val accountService: AccountService =
        ServiceRouter.services().account().get() as AccountService
    /**
     * Inflated with attachToRoot true, so the layout becomes this view's child; it is declared
     * before the init block, which uses it.
     */
    private val binding: StockDetailHistoryReturnChartViewBinding = DataBindingUtil.inflate(
        LayoutInflater.from(context), R.layout.stock_detail_history_return_chart_view, this, true
    )

    /**
     * Selects the legend texts; values other than the five handled in updateLegend leave the
     * previous texts in place.
     */
    private var chartType: String? = "pe"

    /**
     * Owned by this view and refilled by setData; only the first two entries are charted, while
     * the click handler passes the whole list on.
     */
    private val incomes: MutableList<StockHistoryIncomeBean> = mutableListOf()

    init {
        initView()
    }

    /**
     * Redraws the charts with colors read from the current skin; with no held data nothing is
     * drawn.
     */
    override fun applySkin() {
        super.applySkin()
        bindCharts()
    }

    fun initView() {
        MarketUtils.initEmptyView(binding.emptyView)
        ViewHelper.makeBold(binding.tvTitle)
        updateLegend()
    }

    /**
     * Each chart is drawn only when safeGet yields an entry at its index, so a one-entry list
     * leaves the second chart as it was. Each chart color matches its legend's color in the
     * non-dividend case.
     */
    private fun bindCharts() {
        incomes.safeGet(0)?.let {
            val chartRenderer =
                IncomeBarChartRenderer(
                    binding.barChartFirst,
                    SkinCompatResources.getColor(context, R.color.color_peach_pink_100)
                )
            chartRenderer.render(it)
            updateChangeRate(binding.tvChangeRateFirst, binding.ivChangeArrowFirst, it.getValue())
        }
        incomes.safeGet(1)?.let {
            val chartRenderer =
                IncomeBarChartRenderer(
                    binding.barChartSecond, SkinCompatResources.getColor(
                        context, R.color
                            .color_blue_100
                    )
                )
            chartRenderer.render(it)
            updateChangeRate(binding.tvChangeRateSecond, binding.ivChangeArrowSecond, it.getValue())
        }
    }

    private fun updateLegend() {
        when (chartType) {
            "pe" -> setLegend(
                AppContextHolder.getContext().getString(R.string.stock_detail_change_analyze),
                AppContextHolder.getContext().getString(R.string.stock_detail_history_return_eps_change),
                AppContextHolder.getContext().getString(R.string.market_stock_pe_ratio)
            )
            "ps" -> setLegend(
                AppContextHolder.getContext().getString(R.string.stock_detail_change_analyze),
                AppContextHolder.getContext().getString(R.string.stock_detail_history_return_sps_change),
                AppContextHolder.getContext().getString(R.string.market_stock_ps)
            )
            "pb" -> setLegend(
                AppContextHolder.getContext().getString(R.string.stock_detail_change_analyze),
                AppContextHolder.getContext().getString(R.string.stock_detail_history_return_bps_change),
                AppContextHolder.getContext().getString(R.string.market_stock_pb)
            )
            // Dividend legends are not clickable and use their own colors
            "share" -> setLegend(
                AppContextHolder.getContext().getString(R.string.stock_detail_history_return_dividend),
                AppContextHolder.getContext().getString(R.string.stock_detail_history_return_cash_dividend),
                AppContextHolder.getContext().getString(R.string.stock_detail_history_return_dividend_reinvestment),
                false
            )
            "dvd_yld" -> setLegend(
                AppContextHolder.getContext().getString(R.string.stock_detail_change_analyze),
                AppContextHolder.getContext().getString(R.string.market_stock_dvd_dps),
                AppContextHolder.getContext().getString(R.string.market_stock_dvd_yld)
            )

        }
    }

    /**
     * For 3.5 the text is "+3.5%" in the rise color with the arrow at -14 degrees; for -2.0 it is
     * "-2.0%" because toString keeps the minus sign, in the fall color at 14 degrees; exactly 0
     * shows "0", the flat color and no rotation.
     */
    private fun updateChangeRate(tvChangeRate: TextView, arrowView: View, value: Float) {
        tvChangeRate.text = if (value > 0) "+$value%" else if (value < 0) value.toString() +
                "%" else "0"
        tvChangeRate.setTextColor(
            if (value > 0) accountService.getRiseColor() else if (value < 0)
                accountService.getFallColor() else accountService.getFlatColor()
        )
        arrowView.rotation = if (value > 0) -14f else if (value < 0) 14f else 0f
    }

    /**
     * With showTips false the legend listeners are removed and the dots turn pink and gold;
     * otherwise this view becomes the listener and the dots use the charts' peach pink and blue.
     */
    private fun setLegend(title: String?, legend1: String?, legend2: String?, showTips: Boolean = true) {
        binding.tvTitle.text = title
        binding.tvLegendFirst.text = legend1
        binding.tvLegendSecond.text = legend2
        if (!showTips) {
            binding.tvLegendFirst.setOnClickListener(null)
            binding.tvLegendSecond.setOnClickListener(null)
            binding.legendFirst.setColor(SkinCompatResources.getColor(context, R.color.color_pink_100))
            binding.legendSecond.setColor(SkinCompatResources.getColor(context, R.color.color_gold_100))
        } else {
            binding.tvLegendFirst.setOnClickListener(this)
            binding.tvLegendSecond.setOnClickListener(this)
            binding.legendFirst.setColor(SkinCompatResources.getColor(context, R.color.color_peach_pink_100))
            binding.legendSecond.setColor(SkinCompatResources.getColor(context, R.color.color_blue_100))
        }
    }

    /**
     * A null dataList keeps the previous entries, so only the type and legend change.
     */
    fun setData(dataList: List<StockHistoryIncomeBean>? = null, type: String? = "pe") {
        chartType = type

        dataList?.let {
            incomes.clear()
            incomes.addAll(it)
        }
        // Checked after the optional replacement, so an empty or never-filled list shows the empty
        // view and hides both charts.
        setEmpty(CollectionUtils.isEmpty(incomes))

        updateLegend()
        // Rendering is skipped on empty data because the charts are hidden then.
        if (!CollectionUtils.isEmpty(incomes)) {
            bindCharts()
        }
    }

    private fun setEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            binding.emptyView.visibility = View.VISIBLE
            binding.barChartFirst.visibility = View.GONE
            binding.barChartSecond.visibility = View.GONE
        } else {
            binding.emptyView.visibility = View.GONE
            binding.barChartFirst.visibility = View.VISIBLE
            binding.barChartSecond.visibility = View.VISIBLE
        }
    }

    /**
     * Quick repeated taps and taps with no data are ignored. The index passed is 1 only when the
     * clicked view's id is tv_index_2, otherwise 0.
     */
    override fun onClick(v: View?) {
        if (!FastClickUtils.isFastClick() && !CollectionUtils.isEmpty(incomes)) {
            MarketUtils.openIncomeDetail((context), incomes, if (v?.id ==
                R.id.tv_index_2
            ) 1 else 0)
        }
    }
}
