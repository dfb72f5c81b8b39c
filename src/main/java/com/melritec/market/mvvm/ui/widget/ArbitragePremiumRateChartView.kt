/*
 * Shows the AH premium chart with three tabs (minute, one year, five year), each drawing a
 * different LiveData stream of the ArbitrageViewModel, plus a popup with details of the
 * highlighted point. setViewModel must run before anything else: it stores the lateinit model and
 * calls initView, which wires the chart listener, observers, toggle and popup, then requests
 * minute data. Minute data has two phases: while didLoad is true the next emission replaces the
 * chart, and after that emissions are appended only while the model's canLoadMore is true.
 * Market-clear pushes and the stock's trade status from QuoteDataCenter decide whether the minute
 * chart is drawn or cleared.
 */
package com.melritec.market.mvvm.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import com.melritec.common.global.entity.AHStockEntity
import com.melritec.common.global.entity.StockQuoteParam
import com.melritec.common.kotlin.extends_.dp2px
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.quoteCenter.IQuoteListDataWatcher
import com.melritec.common.uiLib.chart.ArbitrageChartView
import com.melritec.common.uiLib.dialog.CommonDialog
import com.melritec.common.utils.DrawableUtils
import com.melritec.core.concurrent.ThreadUtils
import com.melritec.core.uitls.stutusbar.QMUIStatusBarHelper
import com.melritec.market.R
import com.melritec.market.databinding.ArbitragePremiumRateChartBinding
import com.melritec.market.mvvm.viewmodel.arbitrageviewmodel.ArbitrageViewModel
import lb.quote.gateway.MarketClearOuterClass
import skin.support.widget.SkinCompatLinearLayout

/**
 * AH股溢价图
 */
class ArbitragePremiumRateChartView(context: Context, attrs: AttributeSet?) : SkinCompatLinearLayout(context, attrs) {
    /**
     * Inflated without attaching so that init can add the root itself as this layout's child.
     */
    private val binding: ArbitragePremiumRateChartBinding = DataBindingUtil.inflate<ArbitragePremiumRateChartBinding>(LayoutInflater.from(context), R.layout.arbitrage_premium_rate_chart,
            this, false)
    private var highLightDetailView: ArbitrageHighLightDetailView? = null
    private var popupWindow: PopupWindow? = null
    private var popupView: View? = null
    /**
     * True means the next minute emission is a fresh load drawn with setData; false means later
     * emissions are appended with addAllData. loadData sets it back to true.
     */
    private var didLoad = true
    /**
     * Cleared the first time showPopup computes a position; nothing in this class reads it.
     */
    var firstLoad: Boolean = true

    init {
        addView(binding.root)

        // The info icon opens a dialog with the chart's intro text and a single button that only
        // closes it.
        binding.introView.setOnClickListener {
            val dialog = CommonDialog
                    .newInstance(context.getString(R.string.market_ah_premium_chart_intro_title), context.getString(R.string.market_ah_premium_chart_intro))

            dialog.setRightBtn(R.string.market_i_know) { it ->
                dialog.dismiss()
            }

            dialog.show(context)
        }
    }

    /**
     * Set only by setViewModel; onWsMarketClear, the observers and the toggle all read it, so
     * calling them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var model: ArbitrageViewModel

    /**
     * Stores the pushed trade status on the model, and when the market is not trading and the
     * minute tab is shown, empties the chart and ends the fresh-load phase. A null push is
     * ignored.
     */
    fun onWsMarketClear(marketClear: MarketClearOuterClass.MarketClear?) {
        if (marketClear != null) {
            model.tradeStatus = marketClear.tradeStatus
            if (QuoteUtils.isNotTrading(marketClear.tradeStatus)) {
                if(binding.toggleLayout.index == 0) {
                    didLoad = false
                    model.canLoadMore.value = true
                    binding.chartView.setData(null, 0)
                }
            }
        }
    }

    fun setViewModel(viewModel: ArbitrageViewModel) {
        this.model = viewModel
        binding.setViewModel(viewModel)
        initView()
    }

    private fun initObserver() {
        // The activity is the lifecycle owner, so the context must be a FragmentActivity or the
        // cast throws; emissions while another tab is selected are dropped.
        model.minuteData.observe(context as FragmentActivity, { primaryData ->

            if (binding.toggleLayout.index == 0) {
                // Fresh load: whatever branch runs below, didLoad ends up false so later emissions
                // are treated as appended data.
                if (didLoad) {
                    // An empty or null result still clears the chart and leaves canLoadMore true.
                    if (primaryData.isNullOrEmpty()) {
                        didLoad = false
                        model.canLoadMore.value = true
                        binding.chartView.setData(primaryData, 0)
                    } else {
                        // The cached quote supplies the trade status; when it is not trading the
                        // chart is emptied even though data arrived.
                        val stock = QuoteDataCenter.getInstance().getStock(model.counterId)
                        if (stock != null) {
                            model.tradeStatus = stock.trade_status
                            didLoad = false
                            model.canLoadMore.value = true

                            if (QuoteUtils.isNotTrading(stock.trade_status)) {
                                binding.chartView.setData(null, 0)
                            } else {
                                val market = QuoteUtils.getMarket(model.counterId)
                                val timeZone: Int = QuoteUtils.getTimeZone(0, market, model.tradeStatus)
                                binding.chartView.setData(primaryData, 0, timeZone)
                                // If the first batch already fills the chart's time axis (isFull),
                                // loading more stops; otherwise canLoadMore stays true so the next
                                // emission is appended.
                                model.canLoadMore.value = !binding.chartView.isFull
                            }

                        } else {
                            // 本地无行情时先请求行情，拿到交易状态后再绘制
                            requestQuote(model.counterId) {
                                // The quote reply can arrive after the user switched tabs, so
                                // drawing is skipped unless the minute tab is still selected.
                                if (binding.toggleLayout.index != 0) {
                                    return@requestQuote
                                }
                                val s = QuoteDataCenter.getInstance().getStock(model.counterId)
                                // When the quote is still missing, tradeStatus keeps its previous
                                // value and the data is drawn anyway.
                                if (s != null) {
                                    model.tradeStatus = s.trade_status

                                    if (QuoteUtils.isNotTrading(s.trade_status)) {
                                        didLoad = false
                                        model.canLoadMore.value = true
                                        binding.chartView.setData(null, 0)
                                        return@requestQuote
                                    }
                                }

                                didLoad = false
                                val market = QuoteUtils.getMarket(model.counterId)
                                val timeZone: Int = QuoteUtils.getTimeZone(0, market, model.tradeStatus)
                                binding.chartView.setData(primaryData, 0, timeZone)
                                model.canLoadMore.value = !binding.chartView.isFull
                            }
                        }
                    }
                } else {

                    if (!primaryData.isNullOrEmpty()) {
                        // Append phase; throws if canLoadMore was never given a value.
                        if (model.canLoadMore.value!!) {
                            // Once the market is not trading, appending stops for good until
                            // loadData starts a fresh load.
                            if(QuoteUtils.isNotTrading(model.tradeStatus)){
                                model.canLoadMore.value = false

                                return@observe
                            }

                            // addAllData reports whether the chart is now full; that answer
                            // decides whether further emissions are appended.
                            val enough = binding.chartView.addAllData(primaryData)
                            model.canLoadMore.value = !enough
                        }

                    }
                }
            }
        })


        // Year data is drawn only while the one-year tab (index 1) is selected; the five-year
        // observer below does the same for index 2.
        model.oneYearData.observe(context as FragmentActivity, { oneYearData ->
            if (binding.toggleLayout.index != 1) {
                return@observe
            }


            binding.chartView.setData(oneYearData, 1)
        })


        model.fiveYearData.observe(context as FragmentActivity, { fiveYearData ->

            if (binding.toggleLayout.index != 2) {
                return@observe
            }

            binding.chartView.setData(fiveYearData, 2)
        })

    }


    /**
     * Tab indexes are 0 for minute, 1 for one year and 2 for five years, matching the index checks
     * in the observers.
     */
    private fun initToggle() {
        binding.toggleLayout.index = 0
        binding.toggleLayout.initItem(context.getString(R.string.common_kline_minute), context.getString(R.string.market_short_year_s, "1"), context.getString(R.string.market_short_year_s, "5"))
        binding.toggleLayout.setDefaultTextColor(R.color.market_color_1C2125)
        binding.toggleLayout.setSelectedTextColor(R.color.white)
        binding.toggleLayout.setBackground(DrawableUtils.createRoundDrawable(R.color.transparent, 4.dp2px()))
        binding.toggleLayout.setItemBgDrawable(DrawableUtils.createRoundDrawable(R.color.color_orange_100, 4.dp2px()), null)
        binding.toggleLayout.initSeleteIndex(0)
        binding.toggleLayout.setItemClickCallback {
            when (it) {
                1 -> {
                    // Stops minute appends even when the tap does not change the tab.
                    model.canLoadMore.value = false


                    // History is requested only with a non-empty counter id and when the toggle is
                    // not already on this tab, so repeated taps send no new request.
                    if (!TextUtils.isEmpty(model.counterId) && binding.toggleLayout.index != 1) {
                        binding.toggleLayout.initSeleteIndex(it)
                        model.loadHistoryData(model.counterId!!, 1)

                    }
                }
                2 -> {
                    model.canLoadMore.value = false


                    if (!TextUtils.isEmpty(model.counterId) && binding.toggleLayout.index != 2) {
                        binding.toggleLayout.initSeleteIndex(it)
                        model.loadHistoryData(model.counterId!!, 2)

                    }
                }
                else -> {
                    // Returning to the minute tab reloads from scratch through loadData, which
                    // resets the fresh-load phase.
                    if (binding.toggleLayout.index != 0) {
                        binding.toggleLayout.initSeleteIndex(it)
                        loadData()
                    }

                }
            }
        }
    }

    private fun initPopup() {
        popupView = LayoutInflater.from(context).inflate(R.layout.market_view_arbitrage_popupwindow, null)

        popupView?.let {
            highLightDetailView = it.findViewById<ArbitrageHighLightDetailView>(R.id.arbitrage_highlight_detail_view)
            highLightDetailView?.let {
                it.setCounterId(model.pairCounterId, model.counterId)
            }

            // Measuring with UNSPECIFIED specs gives the popup a measuredHeight before it is ever
            // shown, which showPopup needs for its position.
            it.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        }

        // Full width, height of its content, and focusable.
        popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow?.contentView = popupView
        popupWindow?.setOnDismissListener {
        }
    }

    private fun showPopup() {
        popupWindow?.let {
            if (it.isShowing) {
                return
            }
            // Throws if the popup layout has no arbitrage_highlight_detail_view.
            highLightDetailView!!.visibility = View.VISIBLE
            val location = IntArray(2)
            getLocationOnScreen(location)
            it.setClippingEnabled(false)

            val y = location[1]
            // The popup is centred on this view's top edge: a top at 600 px and a popup 300 px
            // high give y1 = 450.
            val y1 = (y - popupView!!.measuredHeight / 2).apply {
                if (firstLoad) {
                    firstLoad = false
                }
            }
            // 弹窗会被状态栏遮挡时不显示
            if (y1 < QMUIStatusBarHelper.getStatusbarHeight(context)) {
                return
            }

            it.showAtLocation(this, Gravity.NO_GRAVITY, 0, y1)
        }
    }

    private fun dismissPopup() {
        popupWindow?.dismiss()
    }

    /**
     * Registers the chart listener and observers, sets up the tabs and popup, then loads minute
     * data; each call adds another set of observers.
     */
    fun initView() {
        binding.chartView.setOnChartEventListener(object : ArbitrageChartView.OnChartEventListener {
            override fun onChartTouched() {

            }

            override fun onHighLightChanged(highLight: AHStockEntity?) {
                // The popup is shown before its data is set; a null highlight leaves the previous
                // details in place.
                showPopup()
                if (highLight != null) {
                    highLightDetailView?.setData(binding.chartView.type, highLight)
                }
            }

            override fun onHighLightCleared() {
                // The popup stays for 1.5 seconds after the highlight ends before it is dismissed.
                ThreadUtils.postDelayed({
                    dismissPopup()

                }, 1500L)
            }
        })
        initObserver()
        initToggle()
        initPopup()
        loadData()
    }

    /**
     * Closes any open popup so it does not stay on screen after this view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        dismissPopup()
    }

    private fun loadData() {
        // Set before the request so the first emission it produces replaces the chart instead of
        // being appended; without a counter id no request is made.
        didLoad = true
        if (!TextUtils.isEmpty(model.counterId)) {
            model.loadMinuteData(model.counterId!!, 1)


        }
    }

    /**
     * Requests a quote for the single counter id; the watcher runs when QuoteDataCenter answers,
     * and the caller then reads the stock back from QuoteDataCenter.
     */
    private fun requestQuote(counter_id: String?, iQuoteListDataWatcher: IQuoteListDataWatcher) {
        val list = ArrayList<StockQuoteParam>()
        val stockQuoteParam = StockQuoteParam()
        stockQuoteParam.counter_id = counter_id
        list.add(stockQuoteParam)
        QuoteDataCenter.getInstance().requestQuotes(list, iQuoteListDataWatcher)
    }
}
