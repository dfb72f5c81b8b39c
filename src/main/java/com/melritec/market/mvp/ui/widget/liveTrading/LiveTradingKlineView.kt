/*
 * Hosts a candlestick chart for live trading, with a deal-point panel and an important-events
 * panel beside it. It registers with KLineDataCenter as a kline watcher and requests activity
 * milestones and klines for the current counter and kline type. It passes the candles it receives
 * to chartAdapter, but only when their kline type matches the one currently selected. Chart
 * gestures come back through interactiveHandler, which forwards them to mWatcher and fills the
 * detail panels. When the trade board shows or hides, or its height changes, the chart height is
 * animated down from chartHeight, which is taken from this view's own height once layout has
 * finished.
 */
package com.melritec.market.mvp.ui.widget.liveTrading

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.PointF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ProgressBar

import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout

import com.ll.chart.Chart
import com.ll.chart.adapter.CandleChartAdapter
import com.ll.chart.compat.DensityUtils
import com.ll.chart.drawing.entity.KlineMilestone
import com.ll.chart.drawing.entity.KlineMilestoneWithTimestamp
import com.ll.chart.enumeration.ModuleType
import com.ll.chart.enumeration.UpDownMode
import com.ll.chart.marker.LiveTradingQuickDealMarker
import com.melritec.android.mdmarket.export.entity.LiveTradingShowType
import com.melritec.android.mdtrade.export.entity.OrderStockInfo
import com.melritec.android.mdtrade.export.view.LiveTradingBaseView
import com.melritec.common.global.entity.OrderPoints
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.router.service.TradeService
import com.melritec.core.concurrent.ThreadUtils
import com.melritec.market.R
import com.melritec.market.config.MarketConfig
import com.melritec.market.config.MarketConfig2
import com.melritec.market.mvp.model.data.IKlineDataWatcher
import com.melritec.market.mvp.model.data.KLineCacheCenter
import com.melritec.market.mvp.model.data.KLineDataCenter
import com.melritec.market.mvp.model.entity.StockTimesSharesData
import com.melritec.market.mvp.ui.activity.deal.DealPointOrderListActivity
import com.melritec.market.mvp.ui.widget.DealPointDetailView
import com.melritec.market.mvvm.entity.KlineMilestoneInfo
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import dealtype.DealTypeChecker

import event.UserBehaviorEvent

import interaction.KlineInteractiveHandler

import klineconvert.KlineTypeConverter

import kline.KlineCandle
import kline.KlinePoint

import java.util.Calendar
import java.util.Date

import lb.quote.gateway.MarketTimeOuterClass

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import skin.support.content.res.SkinCompatResources

import quote.timeline.EmptyTimelineProvider

/**
 * @Description 交易K线
 */
class LiveTradingKlineView(
    context: Context,
    attrs: AttributeSet?
) : LiveTradingBaseView(context, attrs), IKlineDataWatcher, TradeService.TradeTokenListener {

    /**
     * accountService is read once in init to pick the up/down colour mode; tradeService is used
     * only to add and remove this view as a trade token listener in attach and detach.
     */
    private val accountService: AccountService = ServiceRouter.accountService()
    private val tradeService: TradeService = ServiceRouter.tradeService()
    /**
     * 界面
     */
    private val candleChart : Chart by bindView(R.id.candle_chart)
    /**
     * Shown by showLoading when a left-edge history request starts. Hidden again in onLeftLoadMore
     * and onKlineTypeChange.
     */
    private val loadingProgress : ProgressBar by bindView(R.id.loading_progress)
    /**
     * Receives the order points of the highlighted candle. Null order points clear it.
     */
    private val dealPointDetail : DealPointDetailView by bindView(R.id.view_deal_point_detail)
    /**
     * Shows the milestones of the highlighted candle. clearHighlight resets it with null.
     */
    private val importantEvent : LiveTradingImportantEventView by bindView(R.id.view_important)

    /**
     * 数据
     */
    private var chartHeight : Int = 0
    /**
     * Duration in milliseconds, shared by the right-margin animation and the chart-height
     * animation.
     */
    private val animDuration = 300L
    /**
     * Passed as the third argument to KLineCacheCenter.getCache in onWSUpdate.
     */
    private val defaultKlineType = 1

    /**
     * Set from each onLeftLoadMore result and reset to true on a kline type change. Only
     * showLoading reads it, so onReachLeftEdge still sends the request when it is false.
     */
    private var canLoadMore = true

    /**
     * Created eagerly and attached to the chart in init, before chartHelper is built around that
     * chart.
     */
    private var chartAdapter : CandleChartAdapter? = CandleChartAdapter()
    /**
     * Built in init, given its modules in initChartLayout, and released in onDetachedFromWindow.
     */
    private var chartHelper: DepthSelectorDrawing? = null

    /**
     * Receives callbacks from the chart; most of them are passed straight on to mWatcher, which
     * may be null.
     */
    private val interactiveHandler = object : KlineInteractiveHandler {
        override fun onGestureEnd() {
            mWatcher?.onChartGestureEnd()
        }

        override fun onGestureStart() {
            mWatcher?.onChartGestureStart()
        }

        override fun onCancelHighlight() {
            mWatcher?.onCancelKlineHighlight()
            // Passing null order points clears the deal-point panel when the highlight ends.
            updateDealPoint(null, 1)
        }

        override fun onHighlight(lbEntryBase: KlinePoint?, bLastEntryBase: KlinePoint?, majorList: ArrayList<KlineMilestone>?, entryIndex: Int, x: Float, y: Float) {
            mWatcher?.onKlineHighlight(lbEntryBase, bLastEntryBase)
            // mWatcher is always told about the highlight, but the panels are filled only in kline
            // mode and only while the render still reports a highlight.
            val orderPoints = lbEntryBase?.getOrderPoints()
            if (iLiveTradingInterface.getLiveTradingDataBean().showType == LiveTradingShowType.SHOW_KLINE && candleChart.render.isHighlighting()) {
                updateDealPoint(orderPoints, 1)
                updateImportantEvents(majorList)
            }
        }

        override fun onClickPrice(bPriceY: String?) {
            mWatcher?.onClickPrice(bPriceY)
        }

        override fun onReachLeftEdge(lbEntryBase: KlinePoint?) {
            if (lbEntryBase != null) {
                // Converts the candle date from milliseconds to whole seconds as a string, e.g.
                // 86,400,000 ms becomes "86400"; this is the cursor for older data.
                val lastTime = lbEntryBase.getDate().time / 1000
                val strTime = lastTime.toString()
                if (strTime.isNotEmpty()) {
                    // The spinner is shown before the request; the result comes back through
                    // onLeftLoadMore, which hides it.
                    showLoading()
                    // 加载更多
                    KLineDataCenter.getInstance().leftLoadMoreKline(
                        iLiveTradingInterface.getLiveTradingDataBean().getKlineType(),
                        iLiveTradingInterface.getCounterId(),
                        iLiveTradingInterface.getStockDetail()?.last_done,
                        MarketConfig.getInstance().getRestorationType(), strTime
                    )
                }
            }
        }


        // Range, right-edge and raw touch callbacks are ignored by this view.
        override fun onVisibleRangeChanged(sellLineParts: Int, buyLineParts: Int) = Unit

        override fun onLineUpDownColor(@ColorInt color: Int, bIsUp: Boolean) {
            mWatcher?.onLineUpDownColor(color, bIsUp)
        }

        override fun onReachRightEdge(lbEntryBase: KlinePoint?) = Unit

        override fun onDisplayRangeChanged(sellLineParts: Int, buyLineParts: Int) = Unit

        override fun onChartTouch(moving: MotionEvent?, mIdxOfMove: Float, yBorderValue: Float) = Unit
    }

    init {
        // Inflates the layout into this view, so the children bound above can be looked up during
        // the chart setup below.
        LayoutInflater.from(context).inflate(R.layout.market_view_live_trading_kline,this, true)
        // Registers as a watcher at construction; onAttachedToWindow unregisters and registers
        // again.
        KLineDataCenter.getInstance().registerIKlineDataWatcher(this)

        // 绘制
        chartAdapter?.setNormalStock(!QuoteUtils.isIndex(iLiveTradingInterface.getCounterId())&&!QuoteUtils.isFund(iLiveTradingInterface.getCounterId()))
        // The adapter gets its config before it is set on the chart.
        chartAdapter?.setMarketConfig(MarketConfig.getInstance())
        candleChart.setAdapter(chartAdapter)
        // The colour direction follows the account's green-up setting.
        candleChart.setUpDown(if (accountService.isGreenUp()) UpDownMode.GREEN_UP else UpDownMode.RED_UP)
        candleChart.setInteractiveHandler(interactiveHandler)

        // Supplies market time names through MarketConfig2.
        candleChart.setTimelineDataProvider(TimeNameProvider())

        // Built from a chart that already has its adapter; no modules are added until
        // initChartLayout runs.
        chartHelper = DepthSelectorDrawing(context, candleChart)

        // 拉取默认活动数据
        KLineDataCenter.getInstance().getStockActivityKlines(iLiveTradingInterface.getLiveTradingDataBean().getKlineType(),iLiveTradingInterface.getCounterId(),true)

        // 拉取K线
        KLineDataCenter.getInstance().getKline(iLiveTradingInterface.getLiveTradingDataBean().getKlineType(),iLiveTradingInterface.getCounterId(), MarketConfig.getInstance().getRestorationType())
    }

    /**
     * 刷新重要事件
     */
    private fun updateImportantEvents(list: ArrayList<KlineMilestone>?) {
        if (importantEvent != null) {

            importantEvent.setData(list)
        }
    }

    /**
     * 初始化图表布局
     */
    private fun initChartLayout(view: LiveTradingKlineView) {
        // Runs 100 ms after inflation and uses this view's measured height as both the chart
        // height and chartHeight. Top and bottom padding are each one seventh of that height, e.g.
        // 700 px gives 100 px each. It then adds the candle, volume and line modules and switches
        // to kline mode.
        val layoutParams = view.candleChart.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.height = view.height
        view.chartHeight = view.height
        view.candleChart.layoutParams = layoutParams

        view.candleChart.render.getChartParams().viewHeight = view.height.toFloat()
        view.candleChart.render.getChartParams().topPadding = (view.height / 7f)
        view.candleChart.render.getChartParams().bottomPadding = (view.height / 7f)
        view.chartHelper?.addModule(ModuleType.CANDLE)
        view.chartHelper?.addModule(ModuleType.LIVE_TRADING_VOLUME)
        view.chartHelper?.addModule(ModuleType.LIVE_TRADING_LINE)
        view.chartHelper?.setCounterId(view.iLiveTradingInterface.getCounterId())
        view.chartHelper?.showKline(view.candleChart)

    }

    /**
     * 重新设置高相关绘制参数
     */
    private fun setCandleHeight(height: Int) {
        // Applies the same one-seventh padding rule as initChartLayout, then lets chartHelper
        // re-layout. It is called on every frame of the height animation.
        val layoutParams = candleChart.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.height = height
        candleChart.layoutParams = layoutParams
        candleChart.render.getChartParams().viewHeight = height.toFloat()
        candleChart.render.getChartParams().topPadding = (height / 7f)
        candleChart.render.getChartParams().bottomPadding = (height / 7f)
        chartHelper?.onHeightChanged(candleChart)
    }

    /**
     * Resets chartHeight from this view's current height and gives the chart the full height, with
     * no trade board subtracted.
     */
    private fun syncCandleHeight(view: LiveTradingKlineView) {
        view.chartHeight = view.height
        view.setCandleHeight(view.chartHeight)
    }

    /**
     * Animates the right margin from its current value to orderWidth over animDuration, e.g. from
     * 0 to 240 px. Each frame writes the margin back into the layout params and requests layout.
     */
    override fun onOrderBookVisibleChange(orderWidth: Int) {
        super.onOrderBookVisibleChange(orderWidth)
        val layoutParams = layoutParams as ConstraintLayout.LayoutParams
        ValueAnimator.ofInt(layoutParams.rightMargin, orderWidth).apply {
            duration = animDuration
            addUpdateListener {
                layoutParams.rightMargin = it.animatedValue as Int
                setLayoutParams(layoutParams)
                (this@LiveTradingKlineView).requestLayout()
            }
            start()
        }
    }

    override fun onShowTypeChange(type: Int) {
        super.onShowTypeChange(type)
        // Clearing the highlight panels is posted to the main thread. A type other than line or
        // kline leaves the drawing mode unchanged but still redraws the chart.
        ThreadUtils.MAIN.post(clearHighlightRunnable)
        // 改变分时和K线样式
        if(type==LiveTradingShowType.SHOW_LINE){
            chartHelper?.showLine(candleChart)
        }else if(type==LiveTradingShowType.SHOW_KLINE){
            chartHelper?.showKline(candleChart)
        }
        candleChart.invalidate()
        candleChart.onViewChanged()
    }

    /**
     * The board height (0 if there is no watcher) and the board status are read now and applied 50
     * ms later.
     */
    override fun usBeforeAfterBarVisibleChange(visibleStatus: Int) {
        super.usBeforeAfterBarVisibleChange(visibleStatus)
        val bottomHeight = mWatcher?.getTradeBoardHeight()?:0
        val tradeStatus = iLiveTradingInterface.getLiveTradingDataBean().getTradeBoardVisibleStatus()
        postDelayed({
            adjustCandleHeight(this,tradeStatus,bottomHeight)
        },50)
    }


    /**
     * Both runnables are kept as fields, so onCancelKlineHighlight can remove the same instances.
     */
    private val refreshRunnable = Runnable { refreshChart(this) }
    private val clearHighlightRunnable = Runnable { clearHighlight(this) }

    /**
     * Status 0 subtracts the trade board, e.g. view height 800 with board 300 gives a chart of
     * 500; any other status keeps the full height.
     */
    private fun adjustCandleHeight(view: LiveTradingKlineView,tradeStatus: Int,tradeBoardHeight:Int){
        view.chartHeight = view.height
        view.setCandleHeight(if(tradeStatus==0) view.height - tradeBoardHeight else view.height)
    }

    /**
     * Clears both detail panels, leaving the chart's own highlight as it is.
     */
    private fun clearHighlight(view: LiveTradingKlineView) {
        view.updateDealPoint(null, 1)
        view.updateImportantEvents(null)
    }
    /**
     * Clears the chart's highlight and notifies the chart that its view has changed.
     */
    private fun refreshChart(view: LiveTradingKlineView) {
        view.candleChart.render.clearHighlight()
        view.candleChart.onViewChanged()
    }



    /**
     * 获取stockId
     */
    override fun getCounterId(): String = (iLiveTradingInterface?.getCounterId()?:"")

    /**
     * Hit test using a square that reaches 20 dp to each side of pointF, with strict bounds. At a
     * density of 3 the range is 60 px, so for a point at x 100 only x from 41 to 159 passes. It
     * returns false if either argument is null.
     */
    fun inRect(pointF: PointF?, event: MotionEvent?): Boolean {
        val range = DensityUtils.dp2px(context, 20f)
        return pointF != null && event != null && event.x > pointF.x - range && event.x < pointF.x + range &&
            event.y > pointF.y - range && event.y < pointF.y + range
    }

    /**
     * Posted with a delay so that height is measured before initChartLayout reads it.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        postDelayed({ initChartLayout(this) }, 100L)
    }

    /**
     * For market-price deal types, the deal price line follows the current market price, falling
     * back to "0.0000".
     */
    override fun onDealTypeChange(type: String?) {
        super.onDealTypeChange(type)

        // Other deal types leave the drawn deal price unchanged.
        if (DealTypeChecker.isMarketPriceType(type)) {
            val latest_price = iLiveTradingInterface.getStockDetail()?.currentMarketPrice?: "0.0000"
            chartHelper?.getDealPriceDrawing()?.setDealPrice(latest_price)
            candleChart.requestLayout()
        }
    }

    /**
     * The manual price is drawn only while the trade board status is 0.
     */
    override fun onDealPriceModify(price: String) {
        super.onDealPriceModify(price)
        iLiveTradingInterface?.let {
            val bean = it.getLiveTradingDataBean()
            if (bean?.getTradeBoardVisibleStatus() == 0) {
                chartHelper?.getDealPriceDrawing()?.setDealPrice(price)
                candleChart.requestLayout()
            }
        }
    }


    /**
     * Takes the last cached candle for the current counter and kline type and updates the
     * adapter's last entry in place. A null or empty cache changes nothing.
     */
    override fun onWSUpdate(tradeStatus: Int) {
        iLiveTradingInterface?.apply {
            val cache = KLineCacheCenter.getInstance().getCache(this.getCounterId(), iLiveTradingInterface.getLiveTradingDataBean().getKlineType(), defaultKlineType)
            if (cache != null && cache.isNotEmpty()) {
                val lastEntry = cache[cache.size - 1] as KlineCandle
                chartAdapter?.updateLastEntry(lastEntry)
            }
        }
    }

    /**
     * Rebinds the quote detail, fetches activity milestones and klines again for the new counter,
     * then resyncs the chart height after 50 ms.
     */
    override fun switchCounterId(counterId: String?) {
        super.switchCounterId(counterId)
        KLineDataCenter.getInstance().bindQuoteDetail(counterId, false)
        // 拉取默认活动数据
        KLineDataCenter.getInstance().getStockActivityKlines(iLiveTradingInterface.getLiveTradingDataBean().getKlineType(),iLiveTradingInterface.getCounterId(),true)

        // 拉取K线
        KLineDataCenter.getInstance().getKline(iLiveTradingInterface.getLiveTradingDataBean().getKlineType(),iLiveTradingInterface.getCounterId(), MarketConfig.getInstance().getRestorationType())
        postDelayed({
            syncCandleHeight(this)
        }, 50L)
    }


    /**
     * Only a valid token triggers a refetch through onRefresh.
     */
    override fun onTradeTokenAvailable(isValid: Boolean) {
        if (isValid) onRefresh()
    }

    /**
     * Delivered on the main thread while the view is registered with EventBus between attach and
     * detach. It re-applies the counter id and the current show type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserBehaviorEvent(event: UserBehaviorEvent?) {
        chartHelper?.setCounterId(iLiveTradingInterface.getCounterId())
        onShowTypeChange(iLiveTradingInterface.getLiveTradingDataBean().showType)
    }


    /**
     * Like onDealTypeChange, but the deal type is read from the deal view model, and the price is
     * refreshed on every detail push.
     */
    override fun onDetailWS() {
        super.onDetailWS()
        if (DealTypeChecker.isMarketPriceType(iLiveTradingInterface.getDealViewModel().getDealInfoBean().dealType)) {
            // 这个WEBSOCKET 需要取近来的数据
            val latest_price = iLiveTradingInterface.getStockDetail()?.currentMarketPrice?: "0.0000"
            chartHelper?.getDealPriceDrawing()?.setDealPrice(latest_price)

            candleChart.requestLayout()
        }
    }

    /**
     * Price scale comes from last_done. trade_status must be non-null here because of the non-null
     * assertion.
     */
    override fun onFetchStockDetail() {
        super.onFetchStockDetail()
        iLiveTradingInterface?.let {
            chartAdapter?.setPriceScale(QuoteUtils.getPriceScale(it.getStockDetail()?.last_done))
            candleChart.attributeRead?.let { attributeRead ->
                attributeRead.tradeStatus = QuoteUtils.toTradeStatus(it.getStockDetail()?.trade_status!!)
            }
        }
    }


    /**
     * Gives every quick-deal marker found by the drawing manager this view's context.
     */
    override fun onFetchOrderInfo(mOrderStockInfo: OrderStockInfo?) {
        super.onFetchOrderInfo(mOrderStockInfo)

        val markEvents = chartHelper?.getDrawingManager()?.findMarkerView(LiveTradingQuickDealMarker::class.java)
        markEvents?.let {
            if (it.isNotEmpty()) {
                it.forEach { mark ->
                    (mark as LiveTradingQuickDealMarker).context = context
                }
            }
        }
    }

    /**
     * The chart's trade status is updated only when the stock detail has a non-null trade_status.
     */
    override fun onMarketTimeWS(data: MarketTimeOuterClass.MarketTime?) {
        super.onMarketTimeWS(data)
        iLiveTradingInterface?.let {
            candleChart.attributeRead?.let { attributeRead ->
                val tradeStatus = it.getStockDetail()?.trade_status
                if (tradeStatus != null) {
                    attributeRead.tradeStatus = QuoteUtils.toTradeStatus(tradeStatus)
                }
            }
        }

    }


    /**
     * Results for a kline type other than the selected one are dropped. A null or empty list
     * leaves the adapter untouched. Every entry must be a KlineCandle or the cast throws.
     */
    override fun onKlineInit(
        klineType: Int,
        lbEntries: MutableList<KlinePoint>?,
        restorationType: Int,
        canLoadMore: Boolean
    ) {

        iLiveTradingInterface?.run {
            if(klineType!=iLiveTradingInterface?.getLiveTradingDataBean()?.getKlineType()){
                return
            }
            lbEntries?.let {
                if (it.isNotEmpty()) {
                    val lineDataItems = mutableListOf<KlineCandle>()
                    for (entry in it) {
                        lineDataItems.add(entry as KlineCandle)
                    }
                    val period = KlineTypeConverter.toPeriod(klineType)
                    val name = KlineTypeConverter.toMarketType(getCounterId())
                    chartAdapter?.setKlineData(period, name, lineDataItems)
                }
            }
        }

    }

    /**
     * Unlike onKlineInit, a null or empty list still calls setKlineData with an empty list.
     */
    override fun onKlineInitFinish(
        klineType: Int,
        lbEntries: MutableList<KlinePoint>?,
        restorationType: Int,
        canLoadMore: Boolean
    ) {
        iLiveTradingInterface?.run {
            if(klineType!=iLiveTradingInterface?.getLiveTradingDataBean()?.getKlineType()){
                return
            }
            val period = KlineTypeConverter.toPeriod(klineType)
            val name = KlineTypeConverter.toMarketType(getCounterId())
            val lineDataItems = mutableListOf<KlineCandle>()
            lbEntries?.forEach { lineDataItems.add(it as KlineCandle) }
            chartAdapter?.setKlineData(period, name, lineDataItems)
        }
    }

    /**
     * Clears both the highlight panels and the chart highlight, re-enables the spinner, hides it,
     * and refetches milestones and klines for the new type.
     */
    override fun onKlineTypeChange(type: Int) {
        super.onKlineTypeChange(type)
        ThreadUtils.MAIN.post(clearHighlightRunnable)
        candleChart.render.clearHighlight()
        canLoadMore = true
        hideLoading()
        iLiveTradingInterface?.let {
            KLineDataCenter.getInstance()
                .getStockActivityKlines(it.getLiveTradingDataBean().getKlineType(),it.getCounterId(), true)

            // 拉取K线
            KLineDataCenter.getInstance()
                .getKline(it.getLiveTradingDataBean().getKlineType(),it.getCounterId(), MarketConfig.getInstance().getRestorationType())
        }

    }

    /**
     * Drops results for other kline types. canLoadMore is stored before the empty check, so an
     * empty page can still switch the spinner off for later requests.
     */
    override fun onLeftLoadMore(
        klineType: Int,
        lbEntries: MutableList<KlinePoint>?,
        canLoadMore: Boolean
    ) {
        if(klineType!=iLiveTradingInterface?.getLiveTradingDataBean()?.getKlineType()){
            return
        }
        this.canLoadMore = canLoadMore
        hideLoading()
        val lineDataItems: MutableList<KlineCandle> = ArrayList()
        if (lbEntries.isNullOrEmpty()) {
            // Null is passed to the adapter when there is no history.
            chartAdapter?.addHistoryData(null)
            return
        }

        for (entry in lbEntries) {
            lineDataItems.add(entry as KlineCandle)
        }
        chartAdapter?.addHistoryData(lineDataItems)
    }

    /**
     * Minute and five-day callbacks are not used by this view.
     */
    override fun onMinuteInit(
        entries: MutableList<KlinePoint>?,
        minuteType: String?,
        tradeSession: Int,
        isMerge: Boolean
    ) = Unit

    override fun onMinuteInitFinish() = Unit

    override fun onFiveDayMinuteInit(fiveDayMinuteData: StockTimesSharesData?, minuteType: String?) = Unit

    override fun onFiveDayMinuteInitFinish() = Unit
    /**
     * 绑定-解绑
     */
    override fun onAttachedToWindow() {
        // Registers with EventBus only if not already registered. Unregistering from the data
        // center before registering again keeps the registration made in init from being added
        // twice.
        super.onAttachedToWindow()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        KLineDataCenter.getInstance().unregisterIKlineDataWatcher(this)
        KLineDataCenter.getInstance().registerIKlineDataWatcher(this)
        tradeService.addTradeTokenListener(this)
    }

    /**
     * The refresh runs only while the trade board status is 0, but the panels are always cleared.
     * Both are posted so that onCancelKlineHighlight can still remove them before they run.
     */
    override fun onChartGestureEnd() {
        super.onChartGestureEnd()
        // 还原
        iLiveTradingInterface?.let {
            val bean = it.getLiveTradingDataBean()
            if(bean?.getTradeBoardVisibleStatus()==0) {
                ThreadUtils.MAIN.postDelayed(refreshRunnable, 0)
            }
        }
        ThreadUtils.MAIN.postDelayed(clearHighlightRunnable, 0)

    }

    /**
     * Removes any pending refresh and clear posted by onChartGestureEnd.
     */
    override fun onCancelKlineHighlight() {
        ThreadUtils.MAIN.removeCallbacks(refreshRunnable)
        ThreadUtils.MAIN.removeCallbacks(clearHighlightRunnable)

    }

    /**
     * Undoes each registration made in attach and init, then destroys the chart and releases
     * chartHelper.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        KLineDataCenter.getInstance().unregisterIKlineDataWatcher(this)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        candleChart?.onDestroy()
        tradeService.removeTradeTokenListener(this)
        chartHelper?.release()
    }

    /**
     * 更新最新成交点位
     */
    private fun updateDealPoint(orderPoints: OrderPoints?, klineType: Int) {
        // Sets the data and replaces the click listener on every call. A click opens the order
        // list with the counter id and the start and end timestamps as strings.
        dealPointDetail?.let {
            it.setData(getCounterId(), orderPoints, klineType)
            it.setOnClickListener {
                val intent = Intent(context, DealPointOrderListActivity::class.java)
                intent.putExtra("counterId", getCounterId())
                intent.putExtra("deal_point_start_at", orderPoints!!.begin_timestamp.toString())
                intent.putExtra("deal_point_end_at", orderPoints.end_timestamp.toString())

                val mDate = Date(orderPoints.timestamp)
                val calTime = Calendar.getInstance()
                calTime.time = mDate

                context.startActivity(intent)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }

    /**
     * Reloads grid, axis and label colours from the current skin, then rebuilds the render's
     * colours and paints before redrawing.
     */
    override fun applySkin() {
        super.applySkin()
        candleChart.attributeRead.apply {
            gridLineColor = SkinCompatResources.getColor(context, R.color.line_color)
            axisLineColor = SkinCompatResources.getColor(context, R.color.line_color)
            axisTextColor = SkinCompatResources.getColor(context, R.color.text_color_1)
            labelTextColor = SkinCompatResources.getColor(context, R.color.text_color_1)
        }
        candleChart.render.updateColors()
        candleChart.render.updatePaints()
        candleChart.invalidate()
    }

    /**
     * Posted so that the resize runs on the view's message queue.
     */
    override fun onTradeBoardHeightChange(tradeBoardHeight: Int) {
        post{  adjustForVisibility(tradeBoardHeight) }

    }

    /**
     * Status 0 marks the trade board as visible in the chart params; adjustForVisibility later
     * reads that flag.
     */
    override fun onTradeBoardVisibleChange(
        visibleStatus: Int,
        direction: Int,
        needAnim: Boolean

    ) {
        candleChart?.render?.getChartParams()?.tradeBoardVisible = visibleStatus == 0
        onTradeBoardHeightChange(mWatcher.getTradeBoardHeight())
    }

    /**
     * The target height is chartHeight minus the board height while the board is visible, e.g. 800
     * - 300 = 500, and chartHeight otherwise. If the chart already has that height nothing
     * happens; otherwise the highlight is cleared, the helper is told about the board, and the
     * height is animated over animDuration.
     */
    private fun adjustForVisibility(tradeBoardHeight: Int) {
        // 调整高度
        val set = candleChart.render.getChartParams().tradeBoardVisible
        val targetH = if (set) {
            chartHeight - tradeBoardHeight
        } else {
            chartHeight
        }

        if (candleChart.layoutParams.height == targetH) {
            return
        }

        candleChart.render.clearHighlight()
        if (candleChart.render.getChartParams().tradeBoardVisible) {
            chartHelper?.setTradeBoardVisible(true)
            // When the board opens, the deal price line starts at the current market price, or
            // "0.0000".
            chartHelper?.getDealPriceDrawing()?.setDealPrice(iLiveTradingInterface.getStockDetail()?.currentMarketPrice?: "0.0000")
        } else {
            chartHelper?.setTradeBoardVisible(false)
        }
        ValueAnimator.ofInt(candleChart.layoutParams.height, targetH).apply {
            duration = animDuration
            addUpdateListener {
                setCandleHeight(it.animatedValue as Int)
            }
            start()
        }
        // Re-applies the show type, which also posts the panel clear.
        onShowTypeChange(iLiveTradingInterface.getLiveTradingDataBean().showType)

    }

    /**
     * Refetches milestones and klines for the current counter and kline type.
     */
    override fun onRefresh() {
        super.onRefresh()
        KLineDataCenter.getInstance().getStockActivityKlines(iLiveTradingInterface.getLiveTradingDataBean().getKlineType(),iLiveTradingInterface.getCounterId(),true)

        // 拉取K线
        KLineDataCenter.getInstance().getKline(iLiveTradingInterface.getLiveTradingDataBean().getKlineType(),iLiveTradingInterface.getCounterId(), MarketConfig.getInstance().getRestorationType())
    }

    /**
     * Builds the milestone map on the IO thread, then posts to the main thread to hand the chart
     * both the raw list and the map. The list is keyed by the period name of the kline type
     * selected at the moment the post runs. Only InterruptedException is caught.
     */
    override fun onStockActivityKlinesInit(
        result: List<KlineMilestoneWithTimestamp>?,
        sourceResult: KlineMilestoneInfo,
        isLand: Boolean
    ) {
        ThreadUtils.IO.execute {
            // 后台整理重要事件，回到主线程刷新图表
            try {
                val milestoneTree = com.ll.chart.drawing.util.MilestoneUtils.buildMilestoneMap(
                   result, context
                )
                ThreadUtils.MAIN.post {
                    candleChart.render.getMilestoneRender().setMilestones(
                        KlineTypeConverter.toPeriod(iLiveTradingInterface.getLiveTradingDataBean().getKlineType()).name,
                        result
                    )
                    candleChart.render.getMilestoneRender().setMilestoneMap(milestoneTree)
                    candleChart.onViewChanged()
                }
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Gives the chart's timeline a market time name from MarketConfig2; all other timeline
     * behaviour comes from EmptyTimelineProvider.
     */
    class TimeNameProvider constructor(): EmptyTimelineProvider() {
        override fun getTimeNameByMarket(market: String?): String {
            return MarketConfig2.getInstance().getMarketTimeName(market)
        }


    }

    /**
     * @description 加载更多展示
     */
    private fun showLoading() {
        // Once the last page has reported that no more data exists, the spinner stays hidden.
        if (!canLoadMore) return
        loadingProgress.visibility = View.VISIBLE
    }

    /**
     * @description 加载更多隐藏
     */
    private fun hideLoading() {
        // Called both when a page arrives and when the kline type changes.
        loadingProgress.visibility = View.GONE
    }
}
