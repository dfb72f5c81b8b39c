/*
 * Shows an option order's profit/loss chart, its margin effect and its delta and theta greeks. The
 * layout is inflated lazily, once, the first time updateVisibility finds the view ready.
 * View-model observers never draw directly: they call scheduleChartUpdate or scheduleMarginUpdate,
 * which route the work through the base class debounce under two separate tokens. Greeks arrive
 * from an asynchronous request made after basic info is fetched, and are cached in fields so a
 * later inflation can still show them. showKline hides the whole view while the K-line is shown.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.melritec.android.mdmarket.export.router.MarketCalculateService
import com.melritec.android.mdtrade.export.entity.BuyLimit
import com.melritec.android.mdtrade.export.leg.OptionLegFactory
import com.melritec.android.mdtrade.export.proxy.OptionProfitLossProxy
import com.melritec.android.mdtrade.export.respository.MarketConfigManager
import com.melritec.android.mdtrade.export.util.StockTextUtils
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.uiLib.chart.minutes.MinutesChart
import com.melritec.core.uitls.FormatUtils
import com.melritec.core.uitls.NumberUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.mdtrade.dialogs.OptionMarginEffectDialog
import com.melritec.trade.R
import com.melritec.common.router.ServiceRouter
import unnamed.isViewReady

class TradeOptionProfitLostLineView(context: Context, attrs: AttributeSet?) : TradeOptionProfitLossBaseView(context, attrs) {
    /**
     * When true, updateVisibility forces GONE and skips the base visibility rule.
     */
    private var klineShown: Boolean = false
    private var marginEffectTitleView: TextView? = null
    private var profitLossChart: MinutesChart? = null
    private var marginEffectView: TextView? = null
    private var thetaView: TextView? = null
    private var deltaView: TextView? = null
    /**
     * Last greeks received; inflateLayout renders them in case the result arrived before the text
     * views existed.
     */
    private var delta: Float? = null
    private var theta: Float? = null
    /**
     * Distinct keys passed to debounce, one for chart work and one for margin work.
     */
    private val chartUpdateToken = 1001
    private val marginUpdateToken = 1002

    /**
     * Created up front so updateProfitLossChart can feed it data; inflateLayout attaches it to the
     * chart.
     */
    private var drawProxy: OptionProfitLossProxy = OptionProfitLossProxy()

    /**
     * updateVisibility calls inflateLayout on every change, and this flag makes the inflation
     * happen once.
     */
    private var inflated = false

    private val calculateService = ServiceRouter.build("/market/calculate/service").navigation() as MarketCalculateService

    /**
     * After binding views it refreshes margin, greeks and icon, because observers may already have
     * fired while the views were null and the updates returned early.
     */
    private fun inflateLayout() {
        if (inflated) return
        inflated = true
        LayoutInflater.from(context).inflate(R.layout.trade_option_profit_lost_line, this, true).apply {
            marginEffectTitleView = findViewById(R.id.tv_margin_effect_title)
            marginEffectView = findViewById(R.id.tv_margin_effect)
            profitLossChart = findViewById(R.id.profit_loss_minutes_chart)
            deltaView = findViewById(R.id.tv_delta)
            thetaView = findViewById(R.id.tv_theta)
            profitLossChart?.setDrawProxy(drawProxy)
        }
        scheduleMarginUpdate()
        updateGreeks(delta, theta)
        updateMarginIcon()
    }

    /**
     * Only option trades are touched. Single-leg orders get a tip icon that opens the margin
     * dialog with buy limit, open/close type, currency and total price. Multi-leg orders have the
     * icon and listener cleared.
     */
    private fun updateMarginIcon() {
        if (iDealStockInterface?.isOptionTrade() == true) {
            if (iDealStockInterface?.isMultiLeg() == false) {
                marginEffectTitleView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.wealth_ic_tip2, 0)
                marginEffectTitleView?.setOnClickListener {
                    OptionMarginEffectDialog.newInstance(
                        iDealStockInterface.getDealViewModel()?.getBuyLimit()?.value,
                        iDealStockInterface.getDealViewModel()?.getOpenCloseType()?.value,
                        iDealStockInterface.getDealInfo().currency,
                        iDealStockInterface.getDealViewModel()?.getTotalPrice()?.value
                    ).show(context)
                }
            } else {
                marginEffectTitleView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                marginEffectTitleView?.setOnClickListener(null)
            }
        }
    }

    /**
     * Chart redraws are debounced by 300 ms, so several LiveData changes in a row lead to fewer
     * recalculations.
     */
    private fun scheduleChartUpdate() {
        debounce(chartUpdateToken, 300L, false) {
            updateProfitLossChart()
        }
    }

    /**
     * A strategy leg gives the chart type from OptionLegFactory and its strikes from the leg.
     * Otherwise the type comes from order action and contract direction, and a single strike comes
     * from the quote.
     */
    private fun updateProfitLossChart() {
        if (!isViewReady()) return
        iDealStockInterface?.getDealViewModel()?.let { vm ->
            val dealInfoBean = vm.getDealInfoBean()
            val infoBean = vm.getOrderStockInfoLiveData().value
            val baseQuoteDetail = vm.getQuoteDetailLiveData().value
            val profitLoss = vm.getOptionProfitLoss().value
            val optionStrategyLeg = dealInfoBean.optionStrategyLeg
            if (optionStrategyLeg != null) {
                drawProxy.setProfitLossData(OptionLegFactory.getStrategy(optionStrategyLeg).getStrategyType(optionStrategyLeg, profitLoss), profitLoss, vm.getDefaultPrice(), StockTextUtils.getStrikePrices(optionStrategyLeg))
            } else {
                // orderAction 1 with direction "C" gives 2, and other directions give 4. Any other
                // action gives 1 for "C" and 3 otherwise. For example, orderAction 1 with a
                // non-"C" contract yields 4.
                val limitType = if (dealInfoBean.orderAction == 1) {
                    if (infoBean?.getContract_direction() == "C") 2 else 4
                } else {
                    if (infoBean?.getContract_direction() == "C") 1 else 3
                }
                val sp = ArrayList<String>()
                // A missing strike becomes an empty string, so the list always holds exactly one
                // entry.
                sp.add(baseQuoteDetail?.getStrikePrice()?:"")
                drawProxy.setProfitLossData(limitType, profitLoss, vm.getDefaultPrice(), sp)
            }
        }
    }

    private fun updateGreeks(delta: Float?, theta: Float?) {
        deltaView?.text = calculateService.formatGreek(context, delta)
        thetaView?.text = calculateService.formatGreek(context, theta)
    }

    /**
     * Greeks are requested only when the repository is a MarketConfigManager; the callback caches
     * the values and then renders them.
     */
    private fun observeGreeks() {
        val market = iDealStockInterface.getDealViewModel()?.getRepository()
        if (market is MarketConfigManager) {
            market.requestGreeks(iDealStockInterface.getCounterId(), object : MarketConfigManager.MarketConfigHolder {
                override fun onGreeksResult(delta: Float?, theta: Float?) {
                    this@TradeOptionProfitLostLineView.delta = delta
                    this@TradeOptionProfitLostLineView.theta = theta
                    updateGreeks(this@TradeOptionProfitLostLineView.delta, this@TradeOptionProfitLostLineView.theta)
                }
            })
        }
    }

    private fun scheduleMarginUpdate() {
        debounce(marginUpdateToken, inVisibilitySend = false) {
            updateMarginText()
        }
    }

    /**
     * An empty total price shows "--". Multi-leg margin is unit margin times total price, scaled
     * to 2 decimals. For example, unit margin "1500" and total "2" give 3000 before formatting.
     */
    private fun updateMarginText() {
        if (marginEffectView == null) return
        if (iDealStockInterface == null || !isViewReady()) return
        val vm = iDealStockInterface.getDealViewModel()
        val totalPrice: String? = vm?.getTotalPrice()?.value?.toPlainString()
        if (TextUtils.isEmpty(totalPrice)) {
            marginEffectView?.setText("--")
            return
        }
        if (iDealStockInterface.isMultiLeg()) {
            val unitMargin = iDealStockInterface.getDealViewModel()?.getMlegAvailableOpenQuantity()?.getUnit_margin()
            if (TextUtils.isEmpty(unitMargin)) {
                marginEffectView?.setText("--")
                return
            }
            val price = NumberUtils.multiply(unitMargin, totalPrice)
            marginEffectView?.setText(FormatUtils.format(NumberUtils2.scale(price, 2)))
            return
        }

        val buyLimit: BuyLimit? = vm?.getBuyLimit()?.value
        val type = vm?.getOpenCloseType()?.value
        // Margin is hidden as "--" for CLOSE orders, or when a buy limit exists without margin
        // details. A null buy limit shows 0.0 scaled to two decimals.
        if ("CLOSE" != type && (buyLimit == null || buyLimit.isOptionMarginDetailsAvailable())) {
            val margin = buyLimit?.getAllMarginRequirement(totalPrice) ?: 0.0
            marginEffectView?.setText(FormatUtils.format(NumberUtils2.scale(margin, 2)))
        }else {
            marginEffectView?.setText("--")
        }
    }

    /**
     * A profit/loss change also notifies mWatcher and redraws the chart. An open/close type change
     * refreshes both chart and margin. Every other source refreshes margin only.
     */
    override fun initViewModelObserver(stockDealViewModel: StockDealViewModel?, lifecycleOwner: LifecycleOwner) {
        super.initViewModelObserver(stockDealViewModel, lifecycleOwner)
        stockDealViewModel?.getOptionProfitLoss()?.observe(lifecycleOwner) {
            mWatcher?.onContentChanged()
            scheduleChartUpdate()
        }
        stockDealViewModel?.getOpenCloseType()?.observe(lifecycleOwner) {
            scheduleChartUpdate()
            scheduleMarginUpdate()
        }
        stockDealViewModel?.getBuyLimit()?.observe(lifecycleOwner) {
            scheduleMarginUpdate()
        }
        stockDealViewModel?.getTotalPrice()?.observe(lifecycleOwner) {
            scheduleMarginUpdate()
        }
        stockDealViewModel?.getDealTypeLiveData()?.observe(lifecycleOwner) {
            scheduleMarginUpdate()
        }
        stockDealViewModel?.getCashBuyQty()?.observe(lifecycleOwner) {
            scheduleMarginUpdate()
        }
        stockDealViewModel?.getMlegAvailableOpenQuantityData()?.observe(lifecycleOwner) {
            scheduleMarginUpdate()
        }
    }

    /**
     * Views are bound in inflateLayout instead, once the view is ready.
     */
    override fun initViews() {
    }


    /**
     * Greeks are requested again on every basic-info fetch, after the base class handles the
     * fetch.
     */
    override fun onFetchBasicInfo(isRefresh: Boolean?) {
        super<TradeOptionProfitLossBaseView>.onFetchBasicInfo(isRefresh)
        observeGreeks()
    }

    /**
     * The chart update is scheduled even when hiding, so the proxy holds current data when the
     * view is shown again.
     */
    fun showKline(show: Boolean) {
        klineShown = show
        updateVisibility()
        scheduleChartUpdate()
    }

    /**
     * Inflation runs after visibility is set, and only if isViewReady passes at that moment.
     */
    override fun updateVisibility() {
        if (klineShown) {
            visibility = GONE
        } else {
            super.updateVisibility()
        }
        if (isViewReady())
            inflateLayout()
    }

}
