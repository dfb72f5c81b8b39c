/*
 * Shows the performance forecast section: up/down icons and legend colours chosen by the red-up
 * setting, a `ForecastChart` drawn through the `chartForecast` proxy, and the fields of the
 * selected forecast entry. `setData` stores the empty callback, binds the stock header and calls
 * `loadData`, which asks `StockDetailDataViewModel` for the list. On success the list replaces
 * `forecastList`, the empty state is set, and the last entry is bound. The chart gets the list
 * either right away, if the view is visible, or later through `show`. Dragging the chart binds the
 * entry being dragged, and drag state 2 goes back to the last entry.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.melritec.common.base.FBaseActivity
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.core.uitls.CollectionUtils
import com.melritec.market.R
import com.melritec.market.databinding.MarketViewStockPerformanceForecastBinding
import com.melritec.market.mvp.ui.widget.chart.ForecastChart
import com.melritec.market.mvvm.entity.StockPerformanceForecastBean
import com.melritec.market.mvvm.utils.MarketUtils
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel
import ui.ViewHelper
import skin.support.content.res.SkinCompatResources

/**
 * 业绩预告图表
 */
class StockDetailPerformanceForecastView(context: Context, attrs: AttributeSet?) : BaseStockDetailView(context, attrs) {
    /**
     * The binding is inflated and attached to this view as the property is initialised, before
     * `init` runs `initView`.
     */
    private val binding: MarketViewStockPerformanceForecastBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.market_view_stock_performance_forecast, this, true)
    /**
     * Holds the latest loaded forecasts; each success replaces the contents, and the last element
     * is the entry bound by default.
     */
    private val forecastList = mutableListOf<StockPerformanceForecastBean>()
    private var chartView: ForecastChart? = null
    private val accountService = ServiceRouter.accountService()
    /**
     * Stops `show` from passing data to the chart more than once; `loadData` never sets it.
     */
    private var dataShown = false
    private var counterId: String? = null
    private var emptyCallback: ((Boolean) -> Unit)? = null

    private var viewModel: StockDetailDataViewModel? = null

    init {
        orientation = VERTICAL
        initView()
        if (context is FBaseActivity<*>) {
            // A ViewModel is obtained only when the context is an `FBaseActivity`; otherwise
            // `viewModel` stays null and `loadData` requests nothing.
            viewModel = ViewModelProvider(context).get(StockDetailDataViewModel::class.java)
        }
    }


    /**
     * A null detail is ignored; otherwise the header gets the detail and its counter id, with a
     * no-op callback.
     */
    private fun bindStockDetail(stockDetail: StockDetail?) {
        if (stockDetail == null) {
            return
        }
        binding.stockHeader.onStockDetailInitiated(stockDetail)
        binding.stockHeader.setCounterId(stockDetail.getCounter_id(), { })
    }

    private fun initView() {
        // The two icons swap with the colour convention: with red-up, `tvUp` gets the red icon and
        // `tvDown` the green one, and otherwise the reverse; the legends swap orange and cyan the
        // same way.
        var drawable = SkinCompatResources.getDrawable(context, if (accountService.isRedUp()) {
            R.mipmap.market_icon_forecast_up_red
        } else {
            R.mipmap.market_icon_forecast_up_green
        })
        binding.tvUp.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        drawable = SkinCompatResources.getDrawable(context, if (accountService.isRedUp()) {
            R.mipmap.market_icon_forecast_up_green
        } else {
            R.mipmap.market_icon_forecast_up_red
        })
        binding.tvDown.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        binding.legendUp.setColor(SkinCompatResources.getColor(context, if (accountService.isRedUp()) {
            R.color.color_orange_100
        } else {
            R.color.color_cyan_100
        }))
        binding.legendDown.setColor(SkinCompatResources.getColor(context, if (accountService.isRedUp()) {
            R.color.color_cyan_100
        } else {
            R.color.color_orange_100
        }))

        ViewHelper.applyTextStyle(binding.tvPerShare)
        chartView = ForecastChart(context)
        binding.chartForecast.setDrawProxy(chartView!!)
        // Drag feedback comes back to this view, so the text fields follow the entry under the
        // finger.
        chartView?.setDragCallback(object : ForecastChart.DragCallback {
            override fun onDragStateChanged(state: Int) {
                // Only state 2 with a non-empty list rebinds the last entry; every other state is
                // ignored.
                if (state == 2 && !CollectionUtils.isEmpty(forecastList)) {
                    bindData(forecastList.last())
                }
            }

            override fun onDragDataChanged(bean: StockPerformanceForecastBean?) {
                bindData(bean)
            }
        })
        MarketUtils.setupNoteView(binding.noteView)
    }

    private fun setDragCallback(dragCallback: ForecastChart.DragCallback?) {
        chartView?.setDragCallback(dragCallback)
        // Dragging stays enabled only while a callback is set, so `clearDragListener` turns it
        // off.
        chartView?.setDragEnabled(dragCallback != null)
    }

    private fun setEmpty(isEmpty: Boolean = false) {
        binding.setDataEmpty(isEmpty)
    }

    fun bindData(bean: StockPerformanceForecastBean?) {
        // A null bean leaves the previous item shown; the per-share label uses the currency for
        // the current `counterId`.
        if (bean != null) {
            binding.item = bean
            binding.tvPerShare.text = context?.getString(R.string.market_stock_performance_forecast_per_share, QuoteUtils.getCurrency(counterId))
        }
    }

    fun clearDragListener() {
        setDragCallback(null)
    }

    override fun loadData(counterId: String) {
        // The `counterId` parameter is not read; the id comes from the base class's `stockDetail`,
        // and may be null.
        this.counterId = stockDetail?.getCounter_id()
        viewModel?.loadPerformanceForecast(this.counterId, { list ->
            forecastList.clear()
            forecastList.addAll(list)
            val isEmpty = CollectionUtils.isEmpty(forecastList)
            setEmpty(isEmpty)
            if (!isEmpty) {
                bindData(forecastList.last())
                // The chart receives data here only if the view is visible when the result
                // arrives; otherwise `show` supplies it later.
                if (visibility == View.VISIBLE) {
                    chartView?.setData(forecastList)
                }
            }
            // The callback receives true for an empty list, the same value the failure path
            // passes.
            emptyCallback?.invoke(isEmpty)
        }, {
            // On failure the per-share label shows the no-data string, and the view is marked
            // empty.
            binding.tvPerShare.text = context?.getString(R.string.common_no_data)
            setEmpty(true)
            emptyCallback?.invoke(true)
        }, lifecycleOwner)
    }

    fun setData(stockDetail: StockDetail?, emptyCallback: ((Boolean) -> Unit)) {
        this.emptyCallback = emptyCallback
        counterId = stockDetail?.getCounter_id()
        bindStockDetail(stockDetail)
        onStockDetailInitiated(stockDetail)
        // A null counter id is passed on as "".
        loadData(counterId ?: "")
    }

    fun show() {
        // For example, a loaded three-item list with `dataShown` false is drawn once; later calls
        // do nothing until the flag is reset.
        if (!CollectionUtils.isEmpty(forecastList) && !dataShown) {
            chartView?.setData(forecastList)
            dataShown = true
        }
    }
}
