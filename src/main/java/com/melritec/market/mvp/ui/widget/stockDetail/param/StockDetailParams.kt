/*
 * Shows a stock detail page's parameter panel and lets a tap cycle it between two rows, all rows
 * and one row, saving the choice in MarketConfig3. setParamData fills the panel from the host's
 * stock, warrant or option detail; for warrants and options it also uses the underlying's detail
 * from QuoteDataCenter and subscribes to that underlying's updates. When the panel holds a bid/ask
 * ratio field, depth pushes pass through depthFlow to a background coroutine that computes the
 * ratio and writes it to the host's stock detail on the main thread. Attaching registers EventBus
 * and depth, detaching cancels the scope and undoes both, and a curve highlight event blocks row
 * toggling while it is visible.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.param

import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.melritec.common.global.entity.StockDetail
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.quoteCenter.entity.WarrantDetail
import com.melritec.common.quoteCenter.subcribe.QuoteDepthSubscriber
import com.melritec.common.quoteCenter.subcribe.StockDetailSubscriber
import com.melritec.common.router.ServiceRouter
import com.melritec.common.utils.track.NewsTrackReporter
import com.melritec.common.webview.LBJsApi
import com.melritec.core.uitls.NumberFormatUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.core.uitls.NumberUtils
import com.melritec.market.R
import com.melritec.market.config.MarketDepthConfig
import com.melritec.market.config.MarketConfig3
import com.melritec.market.databinding.MarketViewParamDetailBinding
import com.melritec.market.mvp.manager.CurveTracker
import com.melritec.market.mvp.ui.widget.stockDetail.base.BaseStockDetailConstraintView
import com.melritec.market.mvp.ui.widget.stockDetail.config.StockDetailParamType
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailTextUtils

import event.HighlightVisibilityEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest

import lb.push.quote.gateway.OSLQuoteDetail
import lb.quote.gateway.MarketClearOuterClass
import lb.quote.gateway.OptionDetailResponseOuterClass
import lb.quote.gateway.QuoteDepthOuterClass

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StockDetailParams : BaseStockDetailConstraintView {

    /**
     * Row count shown: 1, 2 or Int.MAX_VALUE for all rows; initViews loads it from config and the
     * click listener cycles it.
     */
    private var depthRows = 2
    val mBinding: MarketViewParamDetailBinding
    /**
     * Makes setParamData report the curve_start step only once per view instance.
     */
    private var curveStartTracked = false
    /**
     * Used by updateDepthLayout for the fixed panel height, e.g. two rows give 2 × 32dp + 1 × 2dp
     * = 66dp in pixels.
     */
    private val rowHeight = dpToPx(32)
    private val rowGap = dpToPx(2)
    /**
     * Set on subscribe and cleared on unsubscribe, so repeated calls don't subscribe or
     * unsubscribe twice.
     */
    private var subscribed = false
    /**
     * Holds underlying ids that have delivered at least one update; an id is added on the first
     * update and removed on error, so a failed subscription is attempted again on the next call.
     */
    private val subscribedUnderlyings = hashSetOf<String>()


    /**
     * Set by HighlightVisibilityEvent; while true, taps on this view don't change the row count.
     */
    private var curveHighlighted = false

    /**
     * Written on the main thread and read in depthSubscriber's callback, so Volatile keeps the
     * reader on the latest value.
     */
    @Volatile
    private var depthVisible = false

    /**
     * Replaced in onAttachedToWindow because onDetachedFromWindow cancels it, and a cancelled
     * scope can't launch again.
     */
    private var scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)


    /**
     * No replay, one extra buffer slot: tryEmit never suspends the subscriber callback, and a
     * depth is dropped when the slot is still full; collectLatest abandons a ratio still in
     * progress when a newer depth arrives.
     */
    private val depthFlow = MutableSharedFlow<QuoteDepthOuterClass.QuoteDepth>(0, 1)

    /**
     * Set by trackDataOnce so the exposure event is sent once per instance.
     */
    var dataTracked = false

    /**
     * Inflates the layout straight into this view, then initViews reads the saved mode and sizes
     * the panel.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mBinding = MarketViewParamDetailBinding.inflate(LayoutInflater.from(context), this)
        setBackgroundResource(R.color.front_bg_color_1)
        initViews()
    }

    fun initViews() {
        // Zero or Int.MAX_VALUE from config becomes two rows, so a new view never starts fully
        // expanded even if that mode was saved.
        depthRows = MarketConfig3.getDisplayMode()
        if (depthRows == Int.MAX_VALUE || depthRows == 0) depthRows = 2
        // Every tap cycles the row count, saves it, relayouts and reports the toggle, unless the
        // curve highlight is showing.
        setOnClickListener { view ->
            if (curveHighlighted) return@setOnClickListener

            // Cycles two rows -> all rows -> one row -> two rows
            depthRows = when (depthRows) {
                // Any value other than 2 or Int.MAX_VALUE, including 1, goes back to 2.
                2 -> Int.MAX_VALUE
                Int.MAX_VALUE -> 1
                else -> 2
            }
            MarketConfig3.setDisplayMode(depthRows)
            updateDepthLayout()
            NewsTrackReporter.trackParamsToggle(iBaseSecurityInfoProvide.stockName, counterId,
                    iBaseSecurityInfoProvide.tpl.toString())
        }
        // Value taps open the turnover ratio dialog, the market value dialog or the help page,
        // depending on the tapped parameter type.
        mBinding.paramsContainer.setValueClick {
            if (it == StockDetailParamType.TUROVER_RATIO) {
                showTurnoverRatio()
            } else if (it == StockDetailParamType.MARKET_VALUE) {
                // Index, fund and tpl 6 pass market_cap parsed as a double; other securities pass
                // the value StockDetailTextUtils.setMarketValue derives from last_done and
                // total_shares, given a throwaway TextView.
                if (QuoteUtils.isIndex(counterId) || QuoteUtils.isFund(counterId) || iStockDetailInterface.tpl == 6) {
                    MarketValueConversionDialog.show(iStockDetailInterface.getFragmentManger(), counterId, stockDetail?.currency
                            ?: "", NumberUtils2.parseDouble(stockDetail.market_cap))
                }else{
                    MarketValueConversionDialog.show(iStockDetailInterface.getFragmentManger(), counterId, stockDetail?.currency
                            ?: "", StockDetailTextUtils.setMarketValue(TextView(context),stockDetail.last_done, stockDetail.total_shares,context))
                }
            } else if (it == StockDetailParamType.HELP) {
                showHelp()
            }
        }
        // Title taps respond only to the HELP type.
        mBinding.paramsContainer.setTitleClick {
            if (it == StockDetailParamType.HELP) {
                showHelp()
            }
        }
        // Sizes the panel for the loaded row count; the setParamData inside returns early if the
        // host interfaces aren't set yet.
        updateDepthLayout()
    }


    /**
     * Picks the help page's config key by tpl: 20, then 31–33, then 35, and stock-fields for
     * anything else; the config value is opened as a web route with LBJsApi.
     */
    private fun showHelp() {
        if (iStockDetailInterface.tpl == 20) {
            ServiceRouter.buildWebRoute(ConfigManager2.getInstance().getConfig("op-fields-intro"), LBJsApi::class.java).navigate()
        } else if (iStockDetailInterface.tpl == 32 || iStockDetailInterface.tpl == 33 || iStockDetailInterface.tpl == 31) {
            ServiceRouter.buildWebRoute(ConfigManager2.getInstance().getConfig("wt-fields-intro"), LBJsApi::class.java).navigate()
        } else if (iStockDetailInterface.tpl == 35) {
            ServiceRouter.buildWebRoute(ConfigManager2.getInstance().getConfig("VirtualAsset_Fields"), LBJsApi::class.java).navigate()
        } else {
            ServiceRouter.buildWebRoute(ConfigManager2.getInstance().getConfig("stock-fields"), LBJsApi::class.java).navigate()
        }
    }

    /**
     * Re-renders from the host's current detail.
     */
    override fun refreshData() {
        setParamData()
    }

    /**
     * The counterId argument isn't read; the panel re-renders from the host interface.
     */
    override fun loadData(counterId: String) {
        setParamData()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        // The ratio is computed on Dispatchers.Default and only the write to depth_rate switches
        // to Main.
        scope.launch(Dispatchers.Default) {
            depthFlow.collectLatest { depth ->
                val ratio = calculateBidAskRatio(depth)
                withContext(Dispatchers.Main) {
                    iStockDetailInterface?.stockDetail?.depth_rate = ratio
                }
            }
        }
        // Guarded because attach can happen again after detach and EventBus rejects a second
        // registration.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        // Does nothing unless an earlier setParamData found the ratio field, since subscribeDepth
        // checks depthVisible.
        subscribeDepth()
    }

    /**
     * Bid/ask volume imbalance in percent over the configured number of depth levels.
     */
    fun calculateBidAskRatio(data: QuoteDepthOuterClass.QuoteDepth): String {
        // Sums positive volumes over the first depthLevel levels on each side; e.g. level 5, bids
        // 100 and 200, asks 50, 50, 50 give (300 − 150) / 450 × 100 = 33.33.
        val level = depthLevel
        val bidCount = minOf(level, data.bidDepthsList?.size ?: 0)

        var bidTotal = 0L
        for (i in 0 until bidCount) {
            val d = data.bidDepthsList[i]
            if (d.volume > 0) {
                bidTotal += d.volume
            }
        }

        val askCount = minOf(level, data.askDepthsList?.size ?: 0)
        var askTotal = 0L
        for (i in 0 until askCount) {
            val d = data.askDepthsList[i]
            if (d.volume > 0) {
                askTotal += d.volume
            }
        }

        // Returns an empty string rather than dividing 0 by 0 when neither side has volume.
        if (bidTotal == 0L && askTotal == 0L) {
            return ""
        }

        // Float division keeps the fraction; the result ranges from −100 (asks only) to 100 (bids
        // only).
        return NumberFormatUtils.format(
                (bidTotal - askTotal).toFloat() / (bidTotal + askTotal) * 100,
                NumberFormatUtils.getDecimalFormat(2))
    }

    override fun applySkin() {
        super.applySkin()
        // The background is set again because the skin change can replace the resolved color.
        setBackgroundResource(R.color.front_bg_color_1)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Re-renders after a configuration change such as rotation or a night-mode switch.
        setParamData()
    }

    /**
     * Mirrors the event's visibility into curveHighlighted, which gates the row toggle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCurveHighLightShowEvent(event: HighlightVisibilityEvent) {
        if (event.visible) {
            curveHighlighted = true
        } else {
            curveHighlighted = false
        }
    }

    /**
     * Stops the ratio collector first, then EventBus, then the depth subscription;
     * onAttachedToWindow restores all three.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scope.cancel()
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        unsubscribeDepth()
    }

    /**
     * Warrant panels take the warrant's tpl with currency fixed to HKD; subscribeUnderlying then
     * receives an empty id if there is no underlying.
     */
    override fun onWarrantDetailInitiated(warrantDetail: WarrantDetail?) {
        super.onWarrantDetailInitiated(warrantDetail)
        warrantDetail?.let {
            mBinding.paramsContainer.initWithTpl(it.tpl, "HKD", false, depthRows)
        }
        setParamData()
        subscribeUnderlying(warrantDetail?.underlying_counter_id ?: "")
    }

    /**
     * Skips ids that already delivered an update; the subscription is bound to lifecycleOwner.
     */
    private fun subscribeUnderlying(underlyingCounterId: String) {
        if (subscribedUnderlyings.contains(underlyingCounterId)) {
            return
        }
        QuoteDataCenter.getInstance().subscribeStockDetail(underlyingCounterId, lifecycleOwner, object : StockDetailSubscriber {
            override fun getSubscriberContext(): Context? =
                context

            // Each underlying update re-renders warrant or option panels with the pushed detail;
            // other counters ignore it, though the id is still recorded.
            override fun onStockDetailUpdate(stockDetail: StockDetail) {
                if (iStockDetailInterface == null) {
                    return
                }
                val counterId = iStockDetailInterface.counterId
                if (QuoteUtils.isWarrant(counterId)) {
                    // 牛熊证
                    val warrantDetail = iStockDetailInterface.warrantDetail
                    mBinding.paramsContainer.setParamsData(warrantDetail!!, stockDetail)
                } else if (QuoteUtils.isOption(counterId)) {
                    // 期权
                    val optionDetail = iStockDetailInterface.optionDetail
                    mBinding.paramsContainer.setParamsData(optionDetail!!, stockDetail)
                }
                // Recorded only after data arrives, so subscriptions that haven't yet delivered
                // anything aren't in the set.
                subscribedUnderlyings.add(underlyingCounterId)
            }

            // Forgetting the id lets a later subscribeUnderlying call subscribe again.
            override fun onError(failMessage: String, failCode: Int) {
                subscribedUnderlyings.remove(underlyingCounterId)
            }

        })
    }

    /**
     * Option panels always use tpl 20 and USD, whatever the response contains.
     */
    override fun onOptionDetailInitiated(optionDetailResponse: OptionDetailResponseOuterClass.OptionDetailResponse?) {
        super.onOptionDetailInitiated(optionDetailResponse)
        optionDetailResponse?.let {
            mBinding.paramsContainer.initWithTpl(20, "USD", false, depthRows)
        }
        setParamData()
        subscribeUnderlying(optionDetailResponse?.underlyingCounterId ?: "")
    }

    /**
     * Stock panels take tpl and currency from the detail; constituent_stock == 1 is passed as the
     * constituent flag.
     */
    override fun onStockDetailInitiated(pStockDetail: StockDetail?) {
        super.onStockDetailInitiated(pStockDetail)
        pStockDetail?.let {
            mBinding.paramsContainer.initWithTpl(it.tpl, it.currency ?: "", it.constituent_stock == 1, depthRows)
        }
        setParamData()
    }

    /**
     * Fixes the panel height for one or two rows, switches to wrap content for all rows, matches
     * the rank view only in the fixed modes, swaps the arrow icon, then re-renders.
     */
    private fun updateDepthLayout() {
        val layoutParams = mBinding.paramsContainer.layoutParams as ConstraintLayout.LayoutParams
        if (depthRows <= 2) {
            // One row gives 32dp + 0 × 2dp = 32dp; Int.MAX_VALUE never reaches this line.
            layoutParams.height = (rowHeight * depthRows + rowGap * (depthRows - 1)).toInt()
        } else {
            layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
        }
        mBinding.paramsContainer.layoutParams = layoutParams
        if (depthRows <= 2) {
            val layoutParamsRank = mBinding.rankView.layoutParams
            layoutParamsRank.height = layoutParams.height
            mBinding.rankView.layoutParams = layoutParamsRank
        }
        if (depthRows <= 2) {
            mBinding.ivExpand.setImageResource(R.mipmap.market_common_down_small)
        } else {
            mBinding.ivExpand.setImageResource(R.mipmap.up_small_double)
        }
        mBinding.paramsContainer.setPLineCount(depthRows)
        setParamData()
    }

    /**
     * A market clear changes the detail values, so the panel is redrawn.
     */
    override fun onWsMarketClear(data: MarketClearOuterClass.MarketClear?) {
        super.onWsMarketClear(data)
        setParamData()
    }

    /**
     * Each quote detail push redraws the panel after the base class handles it.
     */
    override fun updateQuoteDetailUI(data: OSLQuoteDetail.QuoteDetail?) {
        super.updateQuoteDetailUI(data)
        setParamData()
    }

    /**
     * Needs both host interfaces, reports exposure once, fills the panel by security kind, and
     * starts or stops the depth subscription to match the ratio field.
     */
    fun setParamData() {
        if (iStockDetailInterface == null) return
        if (iBaseSecurityInfoProvide == null) return
        trackDataOnce()
        val counterId = iStockDetailInterface.counterId
        // Warrants and options read the underlying from QuoteDataCenter's stored detail, which may
        // be null until the underlying subscription delivers.
        if (QuoteUtils.isWarrant(counterId)) {
            // 牛熊证
            val warrantDetail = iStockDetailInterface.warrantDetail ?: return
            val stockDetail = QuoteDataCenter.getInstance().getStockDetail(warrantDetail.underlying_counter_id)
            mBinding.paramsContainer.setParamsData(warrantDetail, stockDetail)
        } else if (QuoteUtils.isOption(counterId)) {
            // 期权
            val optionDetail = iStockDetailInterface.optionDetail ?: return
            val stockDetail = QuoteDataCenter.getInstance().getStockDetail(optionDetail.underlyingCounterId)
            mBinding.paramsContainer.setParamsData(optionDetail, stockDetail)
        } else {
            val sd = iStockDetailInterface.stockDetail ?: return
            mBinding.paramsContainer.setParamsData(sd, iStockDetailInterface.lastDoneDecimalFormat(), iStockDetailInterface.isVAHK)

        }
        // Reported after the first successful fill, since the early returns above skip it.
        if (!curveStartTracked) {
            curveStartTracked = true
            CurveTracker.trackStep("curve_start", "行情渲染结束", iStockDetailInterface.counterId, -1)
        }
        // Subscription follows the panel's contents, and it is changed only when whether the ratio
        // field is present differs from last time.
        val containsBidAskRatio = mBinding.paramsContainer.containsBidAskRatio()
        if (containsBidAskRatio != depthVisible) {
            depthVisible = containsBidAskRatio
            if (depthVisible) {
                subscribeDepth()
            } else {
                unsubscribeDepth()
            }
        }
    }

    /**
     * Accepts only command code 104 and drops pushes while the ratio field is hidden.
     */
    private val depthSubscriber = object : QuoteDepthSubscriber<QuoteDepthOuterClass.QuoteDepth>() {
        override fun onReceiveData(data: QuoteDepthOuterClass.QuoteDepth?) {
            if (data != null && depthVisible)
                depthFlow.tryEmit(data)

        }

        override fun getSubscriberContext(): Context? =
            context

        override fun accept(cmdCode: Int): Boolean {
            return cmdCode == 104
        }
    }

    /**
     * Depth level comes from config per sub-market and is at least 1, so the ratio always covers
     * one level or more.
     */
    private val depthLevel: Int
        get() = MarketDepthConfig.getInstance().getDepthLevel(iBaseSecurityInfoProvide.subMarket).coerceAtLeast(1)


    /**
     * Turnover is amount / total_shares × 100, or × 10000 when QuoteUtils.isTurnoverInTenThousands
     * is true; e.g. 5,000,000 / 1,000,000,000 × 100 gives 0.50%.
     */
    private fun showTurnoverRatio() {
        val detail = stockDetail ?: return
        val value = mBinding.paramsContainer.getValue(StockDetailParamType.TUROVER_RATIO)
        val turnoverRatio: String
        if (QuoteUtils.isTurnoverInTenThousands(detail.counter_id))
            turnoverRatio = NumberFormatUtils.format(NumberUtils.divideDouble(detail.amount, detail.total_shares) * 10000, NumberFormatUtils.getDecimalFormat(2)) + "%"
        else
            turnoverRatio = NumberFormatUtils.format(NumberUtils.divideDouble(detail.amount, detail.total_shares) * 100, NumberFormatUtils.getDecimalFormat(2)) + "%"
        MarketTurnoverRatioDialog.newInstance(value, turnoverRatio).show(context)
    }

    /**
     * Subscribes only when the ratio field is shown, not already subscribed, and counterId is not
     * empty.
     */
    private fun subscribeDepth() {
        if (depthVisible) {
            if (!subscribed && !TextUtils.isEmpty(counterId)) {
                subscribed = true
                QuoteDataCenter.getInstance().subscribe(counterId, depthSubscriber)
            }
        }
    }

    /**
     * Labels the exposure by row count: 2, 1, and any other value as the all-rows label.
     */
    private fun trackDataOnce() {
        if (dataTracked) return
        when (depthRows) {
            2 -> {
                NewsTrackReporter.trackParamsExposure("两行盘口", iBaseSecurityInfoProvide.stockName, counterId,
                        iStockDetailInterface.iBaseSecurityInfoProvide.tpl.toString())
            }
            1 -> {
                NewsTrackReporter.trackParamsExposure("一行盘口", iBaseSecurityInfoProvide.stockName, counterId,
                        iStockDetailInterface.iBaseSecurityInfoProvide.tpl.toString())
            }
            else -> {
                NewsTrackReporter.trackParamsExposure("多行盘口", iBaseSecurityInfoProvide.stockName, counterId,
                        iStockDetailInterface.iBaseSecurityInfoProvide.tpl.toString())
            }
        }
        dataTracked = true
    }


    /**
     * Leaves subscribed set when counterId is empty, so the flag changes only together with a real
     * unsubscribe call.
     */
    private fun unsubscribeDepth() {
        if (subscribed) {
            if (!TextUtils.isEmpty(counterId)) {
                subscribed = false
                QuoteDataCenter.getInstance().unsubscribe(counterId, depthSubscriber)
            }
        }
    }
}
